/*
 * Counts a package as present only if it is installed and its first signing certificate matches
 * the running app's, using PackageManager with GET_SIGNATURES. checkForPackageFromList stops at
 * the first match. getVersionName reads the version of any installed package without checking
 * signatures, and returns null when the package is not found.
 */
package com.lorbebex.common.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This class checks to see if particular packages are installed on the phone.
 */
public class SignedPackageInstalledChecker {

	public static boolean checkForPackageFromList(Context context, String... packagesToCheck) {
		boolean isInstalled = false;

		// An empty list leaves isInstalled false.
		for (String packageToCheck : packagesToCheck) {
			if (checkForPackage(context, packageToCheck)) {
				isInstalled = true;
				break;
			}
		}

		return isInstalled;
	}

	public static boolean checkForPackage(final Context context, final String packageToCheck) {
		if (packageToCheck == null) {
			// no package to check
			return false;
		}

		try {
			PackageManager manager = context.getPackageManager();

			PackageInfo infoOfThisApp = getPackageInfo(context.getPackageName(), manager);
			PackageInfo infoToCheck = getPackageInfo(packageToCheck, manager);

			if (checkSignaturesEqual(infoOfThisApp, infoToCheck)) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// the other app isn't installed
		}

		return false;
	}

	private static boolean checkSignaturesEqual(PackageInfo infoOfThisApp, PackageInfo infoToCheck) {
		// The assertion expects the running app to have exactly one signature, since only index 0
		// is compared below.
		DebugUtils.assertTrue(infoOfThisApp.signatures.length == 1);

		// Differing certificate counts mean no match, before any string comparison.
		if (infoOfThisApp.signatures.length != infoToCheck.signatures.length) {
			return false;
		}

		// toCharsString gives the hex text of each signature, so equal strings mean identical
		// certificate bytes.
		return infoOfThisApp.signatures[0].toCharsString().equals(infoToCheck.signatures[0].toCharsString());
	}
	
	public static String getVersionName(final Context context, final String packageToCheck) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo infoToCheck = getPackageInfo(packageToCheck, manager);
			
			return infoToCheck.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	
	private static PackageInfo getPackageInfo(String packageName, PackageManager manager) throws PackageManager.NameNotFoundException {
		return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
	}
}
