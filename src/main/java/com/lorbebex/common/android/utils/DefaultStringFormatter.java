package com.lorbebex.common.android.utils;

/**
 * Basic String formatter that just implements the default Java approach.
 * 
 */
public class DefaultStringFormatter implements StringFormatter {

    /**
     * String.format uses the default locale, so numbers follow the device locale.
     */
    @Override
    public String format(String format, Object... args) {
        return String.format(format, args);
    }

}
