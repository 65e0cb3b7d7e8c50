/*
 * Reads the device's Android API level, falling back to the string field Build.VERSION.SDK where
 * the integer field may be missing.
 */
package com.lorbebex.common.android.utils;

import android.os.Build;

public class AndroidVersionUtils
{

	public static boolean isVersionBelowEclair() 
	{
		int localSdkLevel = Integer.parseInt(Build.VERSION.SDK);
		return localSdkLevel < Build.VERSION_CODES.ECLAIR;
	}

	public static int getSdkIntSafely()
	{
		int sdkInt;
		try
		{
			// Reads SDK_INT by reflection so this code still runs where the field is missing; any
			// failure falls back to parsing the string.
			sdkInt = Build.VERSION.class.getField("SDK_INT").getInt(Build.VERSION.class);
		}
		catch (Exception e)
		{
			// Running Cupcake build.
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		}
		return sdkInt;
	}
}
