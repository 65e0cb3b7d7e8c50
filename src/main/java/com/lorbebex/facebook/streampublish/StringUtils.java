/*
 * Reports whether a string is null or has no characters.
 */
package com.lorbebex.facebook.streampublish;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return (str == null) || str.equals("");
	}
}
