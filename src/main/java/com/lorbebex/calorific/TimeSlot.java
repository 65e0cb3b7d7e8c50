/*
 * Names the six meal and snack slots of a day, in the order they occur.
 */
package com.lorbebex.calorific;

/**
 * Ordinals are stored in the database and in intent extras, so the order must not change.
 */
public enum TimeSlot {
	BREAKFAST, MORNING_SNACK, LUNCH, AFTERNOON_SNACK, DINNER, EVENING_SNACK
}
