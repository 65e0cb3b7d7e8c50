/*
 * Converts a food type and amount into portions and calories.
 */
package com.lorbebex.calorific;

public class FoodMathHelper {
	
	/**
	 * The product is truncated toward zero; a tiny red portion of 1/3 with 100 base calories
	 * yields 33.
	 */
	public static int getCalories(FoodType foodType, FoodAmount amount) {
		return (int) (getPortions(foodType, amount) * foodType.baseCalories);
	}
	
	public static float getPortions(FoodType foodType, FoodAmount amount) {
		if (amount == FoodAmount.TINY && foodType.equals(FoodType.RED)) {
			return (float) (1.0 / 3.0);
		}
		if (amount == FoodAmount.LARGE && (foodType.equals(FoodType.RED) || foodType.equals(FoodType.WATER))) {
			return 4;
		}
		if (amount == FoodAmount.TINY) {
			return  (float) (1.0 / 2.0);
		}
		
		return (amount.ordinal());
	}

}
