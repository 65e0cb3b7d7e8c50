package com.lorbebex.common.android.utils;

/**
 * Classes that implement this interface provide access to localized string
 * resources and their formatting, so that an Android Context does not have
 * to be passed down the stack in order to access them.
 * 
 */
public interface ContextWrapper
{

	/**
	 * Get a localized version of the string, identified by a resource id.
	 * 
	 * @param id
	 * @return the localized string
	 */
	String getString(int id);

	/**
	 * Get a formatted, localized string (using {@link String#format(String, Object...)
	 * }), identified by a resource id.
	 * 
	 * @param id
	 * @param formatArgs
	 * @return the formatted, localized string
	 */
	String getString(int id, Object... formatArgs);

}
