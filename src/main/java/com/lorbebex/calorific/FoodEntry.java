/*
 * Holds one logged food item as public fields and derives its calories and portions from its type
 * and amount through FoodMathHelper.
 */
package com.lorbebex.calorific;

import java.util.Calendar;
import java.util.UUID;

public class FoodEntry {
	public FoodType foodType;
	public Calendar timeInserted;		// When the FoodEntry was inserted into the database
	public Calendar dateConsumed;		// Date on which the food was consumed
	public TimeSlot timeSlot;
	/**
	 * The field constructors set this to -1 until the entry is saved, when insertFoodEntry stores
	 * the row id; transient keeps it out of Java serialization.
	 */
	public transient long rowId;
	public FoodAmount amount;
	public String foodCategoryCode;
	/**
	 * No constructor sets uuid, so it stays null until assigned.
	 */
	public UUID uuid;

	public FoodEntry(Calendar timeInserted, Calendar dateConsumed, TimeSlot timeSlot,
			FoodType foodType, FoodAmount foodQuantity, String foodCategoryCode) {
		super();
		this.timeInserted = timeInserted;
		this.dateConsumed = dateConsumed;
		this.timeSlot = timeSlot;
		this.foodType = foodType;
		this.amount = foodQuantity;
		this.foodCategoryCode = foodCategoryCode;
		this.rowId = -1;
	}

	public FoodEntry() {
	}

	public FoodEntry(long rowId, Calendar timeInserted, Calendar dateConsumed, TimeSlot timeSlot,
			FoodType foodType, FoodAmount foodQuantity, String foodCategoryCode) {
		this(timeInserted, dateConsumed, timeSlot, foodType, foodQuantity, foodCategoryCode);
		this.rowId = rowId;
	}

	public int getCalories() {
		return FoodMathHelper.getCalories(foodType, amount);
	}
	
	public float getPortions() {
		return FoodMathHelper.getPortions(foodType, amount);
	}
}
