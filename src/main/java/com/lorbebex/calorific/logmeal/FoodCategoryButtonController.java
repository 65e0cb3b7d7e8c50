/*
 * Builds one food-category button inside LogMealActivity for a FoodCategoryDetails and handles
 * taps on it. createDetailsButton inflates a TextView, gives it a fixed width and labels it with
 * the category title. It then either pads the text or attaches an icon cut from a shared icon
 * strip. It caches the Resources that setDrawable later reads, so setDrawable only works after
 * createDetailsButton has run. A tap pushes the category code and portion-size labels into the
 * activity's LoggingController and shows the category's help text.
 */
package com.lorbebex.calorific.logmeal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.uiutils.DensityUtils;

class FoodCategoryButtonController implements OnClickListener{
	private LogMealActivity parentActivity;
	private int backgroundResource;
	private FoodCategoryDetails details;
	private Resources resources;

	public FoodCategoryButtonController(LogMealActivity parentActivity, int backgroundResource, FoodCategoryDetails details) {
		this.parentActivity = parentActivity;
		this.backgroundResource = backgroundResource;
		this.details = details;
	}

	/**
	 * Call order matters: resources is assigned here and read by setDrawable. iconImage is used
	 * only when the category has an icon and the screen is not LDPI.
	 */
	View createDetailsButton(Bitmap iconImage) {
		resources = parentActivity.getResources();
		
		RelativeLayout.LayoutParams foodDetailsLayoutParams = new RelativeLayout.LayoutParams(
				resources.getDimensionPixelSize(R.dimen.log_meal_food_detail_button_width),
				ViewGroup.LayoutParams.WRAP_CONTENT
				);
		
		LayoutInflater inflater = parentActivity.getLayoutInflater();
		TextView categoryButton = (TextView) inflater.inflate(R.layout.log_meal_food_details_button, null);
		categoryButton.setLayoutParams(foodDetailsLayoutParams);
		categoryButton.setBackgroundResource(backgroundResource);
		categoryButton.setText(details.title);
		
		boolean isLDPI = (DensityUtils.GENERALIZED_DENSITY == DensityUtils.GeneralizedDensity.LDPI);
		
		// Categories with iconIndex -1 get no icon and text-only padding. On LDPI every button
		// takes this text-only path with text size 14, even if it has an icon.
		if ((details.iconIndex == -1) || isLDPI) {
			categoryButton.setPadding(20, 0, 10, 0);
			if (isLDPI)
				categoryButton.setTextSize(14);
		}
		else
			setDrawable(iconImage, categoryButton);

		categoryButton.setOnClickListener(this);
		
		return categoryButton;
	}

	@Override
	public void onClick(View v) {
		LoggingController loggingController = parentActivity.loggingController;
		loggingController.setCurrentFoodCategoryCode(details.categoryCode);
		parentActivity.moreDetailsController.showDetailsHelpText(details.title, details.helpMessage);
		
		CalorificSettings settings = new CalorificSettings(parentActivity.getApplicationContext());
		
		// Metric labels are used only when the user prefers metric units and the category has a
		// non-empty sizesMetric. For example, a category whose sizesMetric is null falls back to
		// sizes even in metric mode.
		if (!settings.getUseMetricUnits() || (details.sizesMetric == null) || (details.sizesMetric.length() == 0))
			loggingController.setPortionSizeLabels(details.sizes);
		else
			loggingController.setPortionSizeLabels(details.sizesMetric);
	}

	public FoodCategoryDetails getCategoryDetails() {
		return details;
	}
	
	private void setDrawable(Bitmap iconImage, TextView categoryButton) {
		// Crops one icon from a horizontal strip. The x offset is the icon spacing times
		// iconIndex, so with a spacing of 50px, index 2 starts at x=100. y is always 0, and the
		// crop size comes from the icon width and height dimensions.
		Bitmap iconBitmap = Bitmap.createBitmap(iconImage, 
				Math.round(resources.getDimension(R.dimen.log_meal_food_detail_icon_spacing) * details.iconIndex), 
				0,
				resources.getDimensionPixelSize(R.dimen.log_meal_food_detail_icon_width), 
				resources.getDimensionPixelSize(R.dimen.log_meal_food_detail_icon_height)
		);
		
		Drawable iconDrawable = new BitmapDrawable(iconBitmap);
		
		categoryButton.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null , null , null);
	}
}
