/*
 * Reports whether the running device matches one fixed identifier, by substring match against
 * Build.MODEL or Build.DEVICE.
 */
package com.lorbebex.common.android.utils;

import android.os.Build;

import java.util.Locale;

public class DeviceModelUtils {

	private static final String GT_I9100 = "gt-i9100";

	public static boolean isSamsungGalaxy_GT_I9100() {
		return  getModelAsLowerCase().contains(GT_I9100) ||
				getDeviceAsLowerCase().contains(GT_I9100);
	}

	private static String getModelAsLowerCase() {
		// Locale.US makes the lowercasing independent of the user's locale.
		return Build.MODEL.toLowerCase(Locale.US);
	}

	private static String getDeviceAsLowerCase() {
		return Build.DEVICE.toLowerCase(Locale.US);
	}
}
