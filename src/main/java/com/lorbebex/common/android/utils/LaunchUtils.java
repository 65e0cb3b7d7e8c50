package com.lorbebex.common.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * This class has logic for launching other applications which depend on the
 * child application/library. It has logic to detect
 * if the app is installed before launching it. It also has logic for showing
 * dialog explaining the need for installing other applications in order to meet
 * a particular product need.
 *
 */
public class LaunchUtils {

	/**
	 * Launches/Installs the following apps like a launcher application would
	 * even if the current app is not launched like one.
	 *
	 * @param parentActivity
	 *            The context used to launch the child application as well as
	 *            display dialog
	 * @param dialogTitleResourceId
	 *            The resource id for the dialog title
	 * @param dialogTextResourceId
	 *            The resource id for the dialog text
	 * @param buttonTextResourceId
	 *            The resource id for the dialog button text
	 * @param packageNameToInstall
	 *            The package name the dialog should get user to install
	 * @param classNameToLaunch
	 *            The name of the class to launch for third party applications
	 * @param finishParent
	 *            Finishes the parent activity
	 */
	public static void launchOrInstallPackage(Activity parentActivity,
			int dialogTitleResourceId, int dialogTextResourceId,
			int buttonTextResourceId, String packageNameToInstall,
			String classNameToLaunch, boolean finishParent) {
		// Only a package signed with the same certificate as this app counts as installed. Any
		// other package, or an absent one, gets the install prompt instead of a launch.
		if (SignedPackageInstalledChecker.checkForPackage(parentActivity,
				packageNameToInstall)) {
			launchApp(parentActivity, packageNameToInstall, classNameToLaunch,
					finishParent);
		} else {
			showInstallDialog(parentActivity, dialogTitleResourceId,
					dialogTextResourceId, buttonTextResourceId,
					packageNameToInstall, finishParent);
		}
	}

	/**
	 * Launches the following apps like a launcher application would even if
	 * the current app is not launched like one.
	 */
	public static void launchApp(Activity parentActivity,
			String packageToLaunch, String classToLaunch, boolean killParent) {
		// There is no installation check here. If the component does not exist, startActivity
		// throws ActivityNotFoundException before the parent is finished.
		parentActivity.startActivity(createIntentToLaunchAppLikeLauncher(
				packageToLaunch, classToLaunch));

		if (killParent) {
			parentActivity.finish();
		}
	}

	/**
	 * Prompts the user to install an application from the market.
	 *
	 * @param parentActivity
	 *            The parent Activity showing the dialog
	 * @param dialogTitleResourceId
	 *            The title for the dialog
	 * @param dialogTextResourceId
	 *            The text for the dialog
	 * @param buttonTextResourceId
	 *            The text for the dialog's button
	 * @param packageNameToInstall
	 *            The package name needed to pull the right application from the
	 *            market.
	 * @param finishParentActivityOnDismiss
	 *            Finishes the parent activity when the dialog is dismissed.
	 */
	private static void showInstallDialog(Activity parentActivity,
			int dialogTitleResourceId, int dialogTextResourceId,
			int buttonTextResourceId, String packageNameToInstall,
			boolean finishParentActivityOnDismiss) {

		InstallPackageDialog dialog = new InstallPackageDialog(parentActivity,
				dialogTitleResourceId, dialogTextResourceId,
				buttonTextResourceId, packageNameToInstall,
				finishParentActivityOnDismiss);
		dialog.show();

	}

	/**
	 * Prompts the user to update an application from the market in the case of
	 * an incompatible version of the library.
	 *
	 * @param parentActivity
	 *            The parent Activity showing the dialog
	 * @param dialogTitleResourceId
	 *            The title for the dialog
	 * @param dialogTextResourceId
	 *            The text for the dialog
	 * @param buttonTextResourceId
	 *            The text for the dialog's button
	 * @param packageNameToUpdate
	 *            The package name needed to pull the right application from the
	 *            market.
	 * @param finishParentActivityOnDismiss
	 *            Finishes the parent activity when the dialog is dismissed.
	 */
	public static void showDialogToSendUserToMarketForUpdate(
			Activity parentActivity, int dialogTitleResourceId,
			int dialogTextResourceId, int buttonTextResourceId,
			String packageNameToUpdate, boolean finishParentActivityOnDismiss) {
		// Same dialog as the install prompt. Only the title, text and button wording from the
		// caller differ.
		InstallPackageDialog dialog = new InstallPackageDialog(parentActivity,
				dialogTitleResourceId, dialogTextResourceId,
				buttonTextResourceId, packageNameToUpdate,
				finishParentActivityOnDismiss);
		dialog.show();
	}

	/**
	 * @param moduleContext
	 *            The context from the module of the class trying to be started.
	 * @param clazzToCreateIntentFrom
	 *            The .class value for the class in the module trying to be
	 *            started
	 * @return The intent which launches the App like the launcher when Started
	 */
	public static Intent createIntentToLaunchAppLikeLauncher(
			Context moduleContext, Class<?> clazzToCreateIntentFrom) {
		// The component's package is the context's own package name, so the class must belong to
		// that app.
		ComponentName componentToLaunch = new ComponentName(
				moduleContext, clazzToCreateIntentFrom);
		return createIntentToLaunchAppLikeLauncher(componentToLaunch);
	}

	public static Intent createIntentToLaunchAppLikeLauncher(
			String packageToLaunch, String classToLaunch) {
		ComponentName componentToLaunch = new ComponentName(
				packageToLaunch, classToLaunch);
		return createIntentToLaunchAppLikeLauncher(componentToLaunch);
	}

	/**
	 * MAIN with LAUNCHER, NEW_TASK and RESET_TASK_IF_NEEDED behaves like a home-screen tap. An
	 * existing task of the app is brought forward instead of being duplicated. NEW_TASK also
	 * allows starting from a context that is not an activity.
	 */
	private static Intent createIntentToLaunchAppLikeLauncher(
			ComponentName componentToLaunch) {
		Intent intentLauncher = new Intent(Intent.ACTION_MAIN);
		intentLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
		intentLauncher.setComponent(componentToLaunch);
		intentLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intentLauncher;
	}

	/**
	 * Unlike the launcher intent, this has no LAUNCHER category and no NEW_TASK. CLEAR_TOP
	 * finishes any activities above an existing instance of the target, so that instance ends up
	 * on top of its task.
	 */
	public static Intent createIntentToLaunchActivityToTop(String packageToLaunch, String classToLaunch) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// make sure we just put the page on the top instead of creating another task
		ComponentName componentToLaunch = new ComponentName(packageToLaunch, classToLaunch);
		intent.setComponent(componentToLaunch);
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
		intent.setFlags(flags);
		return intent;
	}
}
