package com.lorbebex.calorific;

/**
 * A holder of food entries that reports a grade and a per-type share.
 */
public interface IFoodEntryCollection {

	/**
     * @return the percentage of this container's food grade that's equal to the specified
     * type.
     */
    public abstract int getPercentageOfFoodType(FoodType type);

    public float getGrade();
}
