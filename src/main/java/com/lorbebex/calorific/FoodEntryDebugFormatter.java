/*
 * Builds a one-line readable description of a FoodEntry for logs, turning its date into yyyy-MM-dd
 * and each enum into a label.
 */
package com.lorbebex.calorific;

import java.text.SimpleDateFormat;

public class FoodEntryDebugFormatter {
	public static String asString(FoodEntry entry) {
		StringBuilder formatted = new StringBuilder();

		formatted.append("FoodEntry(");
		formatted.append("Date consumed: ");
		// Formats in the device's default time zone and locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		formatted.append(dateFormat.format(entry.dateConsumed.getTime()));

		formatted.append(", Timeslot: ");
		switch (entry.timeSlot) {
		case BREAKFAST:
			formatted.append("Breakfast");
			break;
		case LUNCH:
			formatted.append("Lunch");
			break;
		case DINNER:
			formatted.append("Dinner");
			break;
		case MORNING_SNACK:
			formatted.append("Morning snack");
			break;
		case AFTERNOON_SNACK:
			formatted.append("Afternoon snack");
			break;
		case EVENING_SNACK:
			formatted.append("Evening snack");
			break;
		}
		
		formatted.append(", Type: ");
		// Food types not listed print ERROR, while unlisted time slots or amounts add nothing
		// after their label; a null enum field throws NullPointerException at its switch.
		switch(entry.foodType){
		case GREEN:
			formatted.append("Healthy");
			break;

		case YELLOW:
			formatted.append("Okay");
			break;

		case RED:
			formatted.append("Unhealthy");
			break;

		case WATER:
			formatted.append("Water");
			break;

		default:
			formatted.append("ERROR");
		}
		
		formatted.append(", Amount: ");
		switch(entry.amount){
		case TINY:
			formatted.append("Tiny");
			break;
			
		case SMALL:
			formatted.append("Small");
			break;
			
		case MEDIUM:
			formatted.append("Medium");
			break;

		case LARGE:
			formatted.append("Large");
			break;
		}
		
		formatted.append(", foodCategoryCode: ");
		// A null code is appended as the text null.
		formatted.append(entry.foodCategoryCode);

		return formatted.toString();
	}
}
