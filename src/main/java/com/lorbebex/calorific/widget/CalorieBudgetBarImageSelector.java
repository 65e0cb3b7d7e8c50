/*
 * Maps the share of the calorie budget eaten to one of twelve widget bar drawables, with
 * setOver100PercentResource supplying a red bar.
 */
package com.lorbebex.calorific.widget;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.PercentageResourceSelector;

public class CalorieBudgetBarImageSelector {
	
	private PercentageResourceSelector selector = new PercentageResourceSelector(
		R.drawable.widget_bar0,
		R.drawable.widget_bar1,
		R.drawable.widget_bar2,
		R.drawable.widget_bar3,
		R.drawable.widget_bar4,
		R.drawable.widget_bar5,
		R.drawable.widget_bar6,
		R.drawable.widget_bar7,
		R.drawable.widget_bar8,
		R.drawable.widget_bar9,
		R.drawable.widget_bar10,
		R.drawable.widget_bar11
	).setOver100PercentResource(R.drawable.widget_bar_red);
	
	/**
	 * Takes consumed divided by budget as a fraction, as WidgetUpdater passes it, so half the
	 * budget is 0.5.
	 */
	public int getProgressImage(float percentage) {
		return selector.getProgressImage(percentage);
	}

}
