package com.lorbebex.common.android.utils;

/**
 * Type safe version of a numerical (or object) based flag
 *
 * @see {@link Enum}
 */
public class Flag<T> {
    private final T value;

    /**
     * Private so that flags are only made through setValue.
     */
    private Flag(T value) {
        this.value = value;
    }

    public static <T> Flag<T> setValue(T flagValue) {
        return new Flag<T>(flagValue);
    }

    /**
     * Checks if the flag is any of values passed in.  If values is null, check whether the flag
     * is null.
     * @param values list of values to check.
     * @return true if the flag is any of the values.
     */
    public boolean is(T... values) {
        // Called with no arguments, values is an empty array rather than null, so the loop finds
        // nothing and the result is false.
        if (values != null) {
            for (T value : values) {
                if (this.value.equals(value)) {
                    return true;
                }
            }
            return false;
        } else {
            // return whether the actual value is null
            return this.value == null;
        }
    }

    public T value() {
        return this.value;
    }
}
