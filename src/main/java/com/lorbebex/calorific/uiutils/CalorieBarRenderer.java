/*
 * Fills a progress bar and its label with a day's calorie total measured against its budget.
 */
package com.lorbebex.calorific.uiutils;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.R;

public class CalorieBarRenderer {

    private CalorieBarRenderer() {
    }

    /**
     * The budget is the bar's maximum and the total its progress, so 1500 of 2000 fills three
     * quarters. ProgressBar clamps a total above the budget to a full bar, while the text still
     * shows both numbers.
     */
    public static void renderCaloriesBar(FoodDay day, ProgressBar caloriesFill, TextView caloriesText) {
        int calories = day.getTotalCalories();
        int caloriesIdeal = day.getCalorieBudget();
        caloriesFill.setMax(caloriesIdeal);
        caloriesFill.setProgress(calories);
        caloriesText.setText(caloriesText.getContext().getString(R.string.calorie_budget, calories, caloriesIdeal));
    }
}
