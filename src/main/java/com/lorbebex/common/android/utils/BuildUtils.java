/*
 * One settable flag for running on the Cupcake emulator, false by default.
 */
package com.lorbebex.common.android.utils;

public class BuildUtils
{

	public static Flag<Boolean> FLAG_IS_RUNNING_ON_CUPCAKE_EMULATOR = Flag.setValue(false);
}
