/*
 * Plain holder for one food category's texts, portion sizes, code and icon index.
 */
package com.lorbebex.calorific.logmeal;

public class FoodCategoryDetails {
	public String title;
	public String helpMessage;
	public String sizes;
	public String sizesMetric;
	public String categoryCode;
	public int iconIndex;
}
