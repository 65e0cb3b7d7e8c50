/*
 * Averages each real food type's daily percentage over a list of days and hands the week's grade
 * to FoodGrader.
 */
package com.lorbebex.calorific;

import java.util.ArrayList;

public class FoodWeek implements IFoodEntryCollection {
	private ArrayList<FoodDay> days;
	private int[] percentagesByFoodType = new int[FoodType.REAL_FOOD.length];
	
	public FoodWeek(ArrayList<FoodDay> days) {
		this.days = days;
		calculatePercentages();
	}

	/**
	 * Integer division truncates each average, so daily values of 33 and 34 give 33, and an empty
	 * day list throws ArithmeticException. The array is indexed by ordinal, so REAL_FOOD's
	 * ordinals must be below its length.
	 */
	private void calculatePercentages() {
		for (FoodDay day : days) {
			day.debugLog();
			for (FoodType foodType : FoodType.REAL_FOOD) {
				percentagesByFoodType[foodType.ordinal()] += day.getPercentageOfFoodType(foodType);
			}
		}

		for(int i =0; i< percentagesByFoodType.length;++i){
			percentagesByFoodType[i] = percentagesByFoodType[i] / days.size();
		}
	}
	
	@Override
	public int getPercentageOfFoodType(FoodType foodType) {
		return percentagesByFoodType[foodType.ordinal()];
	}

	@Override
	public float getGrade() {
		return FoodGrader.getGradeForWeek(this);
	}

	public ArrayList<FoodDay> getFoodDays(){
		return days;
	}

}
