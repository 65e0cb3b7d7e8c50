/*
 * Lists the food categories with the calories of one portion of each; WATER has zero calories and
 * is left out of REAL_FOOD.
 */
package com.lorbebex.calorific;

/**
 * Ordinals are stored in the database and used as array indexes, so the order must not change.
 */
public enum FoodType {
	GREEN(50), YELLOW(100), RED(200), WATER(0);

	/** Calories of one portion. */
	public final int baseCalories;

	/** The types that count as food, i.e. all but water. */
	public static final FoodType[] REAL_FOOD = { GREEN, YELLOW, RED };

	private FoodType(int baseCalories) {
		this.baseCalories = baseCalories;
	}
}
