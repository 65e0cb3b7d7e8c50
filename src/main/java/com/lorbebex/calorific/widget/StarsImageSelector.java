/*
 * Picks a widget star image for a day's grade. The grade out of five becomes a fraction, which
 * selects among nine drawables, and a tenth is used for a full grade.
 */
package com.lorbebex.calorific.widget;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.PercentageResourceSelector;

public class StarsImageSelector {
	
	private PercentageResourceSelector selector = new PercentageResourceSelector(
		R.drawable.widget_stars0,
		R.drawable.widget_stars1,
		R.drawable.widget_stars2,
		R.drawable.widget_stars3,
		R.drawable.widget_stars4,
		R.drawable.widget_stars5,
		R.drawable.widget_stars6,
		R.drawable.widget_stars7,
		R.drawable.widget_stars8
	);
	
	public int getStarImageForGrade(FoodDay foodDay) {
		final float percentage = foodDay.getGrade() / 5.0f;
		
		// A grade of 5 gives 1.0 and returns widget_stars9 before the selector is consulted.
		if (percentage >= 1.0f) {
			return R.drawable.widget_stars9;
		}
		
		return selector.getProgressImage(percentage);
	}
}
