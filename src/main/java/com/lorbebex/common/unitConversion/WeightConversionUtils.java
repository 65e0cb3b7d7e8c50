/*
 * Converts kilograms of body weight to pounds and to the calories they hold.
 */
package com.lorbebex.common.unitConversion;

/**
 * Weight conversions.
 */
public class WeightConversionUtils {

    /** 1 lbs is equal to 0.4535924 kilograms. */
    private static final float KILOGRAMS_PER_POUND = 0.4535924f;

    /** The energy in one kilogram of body fat. */
    private static final float CALORIES_PER_KILOGRAM = 7700f;

    public static float convertKgToCalories(float kg) {
        // For example 2 kg gives 15400 calories.
        return kg * CALORIES_PER_KILOGRAM;
    }

    public static float convertKilogramsToPounds(float kg) {
        // Dividing by kilograms per pound turns 1 kg into about 2.2046 pounds.
        return kg / KILOGRAMS_PER_POUND;
    }
}
