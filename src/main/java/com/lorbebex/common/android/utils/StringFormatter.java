package com.lorbebex.common.android.utils;

/**
 * An interface for formatting strings.  This allows different implementations of
 * formatting methods and options to overridden or just take advantage of.
 *
 */
public interface StringFormatter {

	/**
	 * @param valueToBeformatted the value to format
	 * @param formatterVariables variables used while formatting
	 * @return the formatted string
	 */
	public String format(String valueToBeformatted, Object... formatterVariables);
}
