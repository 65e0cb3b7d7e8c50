/*
 * Shows a food day's grade as five star icons inside a given view, using either the big or the
 * small set of star ids and hiding the other set with GONE. setGrade reads the grade out of five
 * from FoodGrader and chooses empty, half or full art for each star from how much of that star the
 * grade covers.
 */
package com.lorbebex.calorific.uiutils;

import android.view.View;
import android.widget.ImageView;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodGrader;
import com.lorbebex.calorific.R;

public class Stars {
	private static final int[] bigStarIds = 
		new int[] { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
	private static final int[] smallStarIds = 
		new int[] { R.id.small_star1, R.id.small_star2, R.id.small_star3, R.id.small_star4, R.id.small_star5 };
	
	private View viewContainingStars;
	private boolean useSmallStars;
	
	public Stars(View viewContainingStars, boolean useSmallStars) {
		this.viewContainingStars = viewContainingStars;
		this.useSmallStars = useSmallStars;
	}
	
	public void setGrade(FoodDay foodDay) {
		int[] mainStarIds = bigStarIds;
		int[] hiddenStarIds = smallStarIds;
		
		if (useSmallStars) {
			mainStarIds = smallStarIds;
			hiddenStarIds = bigStarIds;
		}
		
		final float gradeOutOfFive = FoodGrader.getGrade(foodDay);

		for (int i = 0; i < mainStarIds.length; i++) {
			
			// Star i covers the grade range from i to i+1. With a grade of 3.5, star 3 gets 0.5
			// and is half filled, and star 4 gets -0.5 and is empty. Anything up to 0.30 counts as
			// empty.
			float gradeFilling = gradeOutOfFive - i;
			
			ImageView icon = (ImageView)viewContainingStars.findViewById(mainStarIds[i]);
			
			if (gradeFilling <= 0.30f) {
				icon.setImageResource(R.drawable.star_empty);
			} else if (gradeFilling <= 0.75f) {
				icon.setImageResource(R.drawable.star_half_filled);
			} else {
				icon.setImageResource(R.drawable.star_filled);
			}
			
			icon.setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < hiddenStarIds.length; i++) {
			ImageView icon = (ImageView)viewContainingStars.findViewById(hiddenStarIds[i]);
			icon.setVisibility(View.GONE);
		}
	}

}
