package com.lorbebex.calorific;

import java.util.ArrayList;

public class FoodGrader {
	private static final float GOOD_FOOD_ALLOWED = 1.0f, GOOD_FOOD_WEIGHT = 0.0f;
	private static final float AVERAGE_FOOD_ALLOWED = 0.35f, AVERAGE_FOOD_WEIGHT = 1.0f;
	private static final float BAD_FOOD_ALLOWED = 0.15f, BAD_FOOD_WEIGHT = 2.0f;
	private static final float OVER_BUDGET_PENALTY_PER_STAR = 500.0f;
	
	/**
	 * Generates a grade from 0.5-5 based on the day's calories and food quality,
	 * or 0 if nothing was eaten.
	 */
	public static float getGrade(FoodDay day) {
		float grade;
		
		float totalQuantity = day.getTotalQuantity();
		float epsilon = 0.005f;
		if (totalQuantity <= epsilon) {
			// Avoid division by zero
			grade = 0.0f;
		} else {
			// Relies on FoodType ordinals 0, 1 and 2 being green, yellow and red, matching
			// getNormalizedGrade's parameter order. Water is left out of these fractions.
			float[] percentages = new float[3];
			for(int i = 0; i < percentages.length; ++i){
				float typeQuantity = day.getQuantityForFoodType(FoodType.values()[i]);
				percentages[i] = typeQuantity / totalQuantity;
			}
			
			// Example: green 0.5, yellow 0.3, red 0.2 gives a red overrun of 0.05 × 2 = 0.1, so
			// 0.9 × 5 = 4.5. Going 250 calories over budget removes 0.5, and 6 of 8 water removes
			// 0.25, leaving 3.75.
			float normalizedGrade = getNormalizedGrade(percentages[0], percentages[1], percentages[2]);
			grade = normalizedGrade * 5.0f;
			
			float over = day.getTotalCalories() - day.getCalorieBudget();
			float penalty = floorAtZero(over) / OVER_BUDGET_PENALTY_PER_STAR;
			grade -= penalty;
			
			if (day.getWaterGoal() > 0) {
				// Float division. Drinking past the goal gives no bonus, because the penalty
				// floors at zero.
				float waterFraction = day.getQuantityForFoodType(FoodType.WATER) / day.getWaterGoal();
				float waterPenalty = floorAtZero(1 - waterFraction);
				grade -= waterPenalty;
			}
			
			// Never go below half a star
			grade = Math.max(0.5f, grade);
		}
		
		return grade;
	}

	/**
	 * Averages the grades of the days in the week.
	 */
	public static float getGradeForWeek(FoodWeek foodWeek) {
		// Days with nothing eaten grade 0 and pull the average down. An empty list yields NaN.
		float total = 0f;
		ArrayList<FoodDay> days = foodWeek.getFoodDays();
		for(FoodDay day: days){
			total += getGrade(day);
		}
		
		return total / days.size();
	}
	
	private static float floorAtZero(float arg) {
		return arg < 0 ? 0 : arg;
	}
	
	private static float getNormalizedGrade(float greenFraction, float yellowFraction, 
			float redFraction) {
		float yellowOverrun = floorAtZero(yellowFraction - AVERAGE_FOOD_ALLOWED);	// the amount over the exemption
		float redOverrun = floorAtZero(redFraction - BAD_FOOD_ALLOWED);				// the amount over the exemption
		// Green is allowed up to 100% with weight 0, so it never lowers the grade.
		float greenOverrun = floorAtZero(greenFraction - GOOD_FOOD_ALLOWED);		// the amount over the exemption
		
		float weightedOverrun = greenOverrun * GOOD_FOOD_WEIGHT +
				yellowOverrun * AVERAGE_FOOD_WEIGHT + 
				redOverrun * BAD_FOOD_WEIGHT;
		
		return floorAtZero(1 - weightedOverrun);
	}
}
