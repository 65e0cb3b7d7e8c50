/*
 * Wires the food-search button to open FoodSearchActivity for the current time slot, and applies
 * the search result back to the log-meal screen. selectResult is called from the activity's result
 * handler. It switches to the chosen food type's tab, opens the details view, selects the category
 * and then sets the static backToSearch flag. On the next back press, maybeReturnToFoodSearch
 * consumes that flag and reopens search once instead of leaving the screen.
 */
package com.lorbebex.calorific.logmeal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorbebex.CardioTrainer.monetization.PreloadDeals;
import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.foodsearch.FoodSearchActivity;

public class FoodSearchButtonController implements OnClickListener {
	/**
	 * Static, so it is shared by all instances and outlives any one controller. It is cleared
	 * whenever the search returns without extras.
	 */
	private static boolean backToSearch;
	
	private final Activity parentActivity;
	private final TabHeaderController tabHeaderController;
	private final TimeSlot timeSlot;
	

	FoodSearchButtonController(Activity parentActivity, TabHeaderController tabHeaderController, TimeSlot timeSlot) {
		this.parentActivity = parentActivity;
		this.tabHeaderController = tabHeaderController;
		this.timeSlot = timeSlot;
		
		View foodSearchButon = parentActivity.findViewById(R.id.log_meal_food_search_button);
		
		// When PreloadDeals.isDaesangVersion is true, the button is hidden and never gets this
		// listener.
		if (PreloadDeals.isDaesangVersion(parentActivity))
			foodSearchButon.setVisibility(View.GONE);
		else
			foodSearchButon.setOnClickListener(this);
	}
	
	public boolean maybeReturnToFoodSearch() {
		boolean canReturn = false;
		
		if (backToSearch) {
			goToSearch();
			backToSearch = false;
			canReturn = true;
		}
		
		return canReturn;
	}
	
	public void selectResult(int resultCode, Intent data, MoreDetailsButtonController moreDetailsButtonController, MoreDetailsController moreDetailsController) {
        if (data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            String categoryCode = extras.getString(FoodSearchActivity.FOOD_SEARCH_CATEGORY_CODE_EXTRA);
            // FoodType.valueOf throws if the food-type extra is absent or not an enum constant
            // name.
            FoodType foodType = FoodType.valueOf(extras.getString(FoodSearchActivity.FOOD_SEARCH_FOOD_TYPE_EXTRA));
    		tabHeaderController.selectFoodTypeTab(foodType);
    		moreDetailsButtonController.showMoreDetails();
    		moreDetailsController.selectFoodCategory(categoryCode);
    		backToSearch = true;
        } else {
        	backToSearch = false;
        }
	}

	@Override
	public void onClick(View v) {
		goToSearch();
	}

	private void goToSearch() {
		ActivityDataUtils.getActivityStarter(parentActivity, FoodSearchActivity.class).withTimeSlot(timeSlot).startActivityForResult(LogMealActivity.FOOD_SEARCH);
	}
}
