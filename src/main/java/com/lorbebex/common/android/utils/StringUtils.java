package com.lorbebex.common.android.utils;

public class StringUtils {
	/**
	 * Appends a value from 0 to 99 to a StringBuilder, zero-padded to two digits.
	 * @param sb
	 * @param value an int from 0 to 99 (inclusive)
	 */
    public static void appendTwoDigitInt(StringBuilder sb, int value) {
    	DebugUtils.assertTrue(value < 100);
    	appendDigitInt(sb, value, 100);
    }
    
    /**
     * Appends an int to a StringBuilder, zero-padded to the number of digits below the ceiling.
     * Out of range values are appended unpadded.
     * 
     * @param sb The StringBuilder to modify.
     * @param value The value to append to the StringBuilder
     * @param ceiling The maximum value we want
     */
    static void appendDigitInt(StringBuilder sb, int value, int ceiling) {
    	DebugUtils.assertTrue(ceiling > 0);
    	DebugUtils.assertTrue(value >= 0);
    	DebugUtils.assertTrue(value < ceiling);
    	if (ceiling <= 0 || value < 0 || value >= ceiling) {
    		sb.append(value);
    		return;
    	}

    	// Writes one zero for each power of ten above value. Example: value 7 and ceiling 1000
    	// give i=100 and i=10, so "00" is written and then "7" makes "007".
    	for (int i = ceiling / 10; i > value; i /= 10) {
    		sb.append('0');
    	}
    	
    	// For zero the loop has already written every digit (value 0 with ceiling 100 gives "00"),
    	// so appending again would add an extra digit.
    	if (value != 0) {
    		sb.append(value);
    	}
    }

    public static float getDecimalDisplacement(int digitsAfterDecimal) {
        DebugUtils.assertTrue(digitsAfterDecimal >= 0);
        float decimalDisplacement = 1;
        if (digitsAfterDecimal > 0) {
            decimalDisplacement = (float) Math.pow(10, digitsAfterDecimal);
        }
        return decimalDisplacement;
    }

    public static String getNumberWithDigitsAfterDecimal(float number, int digitsAfterDecimal) {
        // Zero digits is rejected because the output always contains a decimal point.
        DebugUtils.assertTrue(digitsAfterDecimal > 0);

        StringBuilder sb = new StringBuilder();

        // Ensure that our number has the correct number of digits after the decimal place
        float decimalDisplacement = getDecimalDisplacement(digitsAfterDecimal);
        // Rounding first keeps the fraction below the displacement. Example: 2.996 with two digits
        // becomes 3.0 and prints "3.00". Without this step it would split into 2 and 100.
        number = Math.round(number * decimalDisplacement) / decimalDisplacement;

        // Separate positive and negative numbers
        final boolean isNegative = number < 0;
        number = Math.abs(number);

        final int integerPartOfNumber = (int)Math.floor(number);
        // Math.round rounds halves upward, so with one digit 1.25 gives 1.3 but -1.25 gives -1.2.
        final int partAfterDecimal = Math.round((number - integerPartOfNumber) * decimalDisplacement);

        // If the number is negative, add the negative sign, if it's not zero
        if (isNegative && (integerPartOfNumber > 0 || partAfterDecimal > 0)) {
            sb.append('-');
        }

        sb.append(integerPartOfNumber);
        sb.append('.');
        appendDigitInt(sb, partAfterDecimal, (int)decimalDisplacement);
        return sb.toString();
    }

    public static String getNumberWithOneDigitAfterDecimal(float number) {
        return getNumberWithDigitsAfterDecimal(number, 1);
    }

    public static String getNumberWithTwoDigitsAfterDecimal(float number) {
        return getNumberWithDigitsAfterDecimal(number, 2);
    }

    public static String capitalizeFirstLetter(String stringIn) {
        // Null and the empty string come back unchanged.
        if(stringIn == null || stringIn.length() < 1) {
            return stringIn;
        }

        return new StringBuilder()
                .append(Character.toTitleCase(stringIn.charAt(0)))
                .append(stringIn.substring(1))
                .toString();
    }

    /**
     * Formats a number into thousands. For example 3,022 becomes "3".
     * @param num Number to format.
     * @param addAppendage true if you want a "k" appended after the number.
     * @return formatted string.
     */
    public static String getNumberInThousands(int num, boolean addAppendage) {
        // Integer division truncates toward zero, so 3999 gives "3" and -1500 gives "-1".
        String text = Integer.toString(num / 1000);
        if (addAppendage) {
            text = text + "k";
        }
        return text;
    }
}
