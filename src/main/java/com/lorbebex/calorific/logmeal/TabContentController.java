/*
 * Holds one food-type tab's settings, filled by chained setters that each return this, and applies
 * them when the tab is shown: frame and tab colours, portion images, default portion size labels,
 * the details container to select and the help panel background. As a visibility listener of the
 * details controller, it builds the tab's food category grid lazily from an XML resource, the
 * first time the tab's own container becomes visible and only once.
 */
package com.lorbebex.calorific.logmeal;

import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Switch a tab on and off.  Hook up the food details help content to screen and populate the food type-specific
 * portion.
 */
class TabContentController implements MoreDetailsController.OnVisibilityChangedListener {
    private LogMealActivity parentActivity;

    private int frameColor;
    private int textColor;
    private int backgroundColor;
    private int[] portionImages;
    private int detailsButtonBackground;
    private int detailsHelpBackground;
    int detailsContainerId;
    int auxStringId;

    private FoodType foodType;
    private String defaultSizes;

    private int foodDetailsXmlResourceId;
    private boolean processedFoodDetails;

    public TabContentController(LogMealActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    TabContentController setColors(int frameColor, int tabTextColor, int tabBackgroundColor) {
        // The arguments are colour resource ids; the resolved colour values are what is stored.
        this.frameColor = parentActivity.getColor(frameColor);
        textColor = parentActivity.getColor(tabTextColor);
        backgroundColor = parentActivity.getColor(tabBackgroundColor);

        return this;
    }

    TabContentController setImages(int tinyImage, int smallImage, int mediumImage, int largeImage) {
        // Order is tiny, small, medium, large, and the array is passed as one unit to the activity
        // in showTab.
        portionImages = new int[] { tinyImage, smallImage, mediumImage, largeImage };
        return this;
    }

    TabContentController setFoodType(FoodType foodType, int defaultSizes, int containerViewId) {
        this.foodType = foodType;
        this.defaultSizes = parentActivity.getString(defaultSizes);

        this.detailsContainerId = containerViewId;
        return this;
    }

    /**
     * An XML resource id of 0 means the tab has no food details; all three values are then left
     * unset, so onVisibilityChanged never builds a grid for this tab.
     */
    TabContentController setFoodDetails(int detailsButtonBackground, int detailsHelpBackground, int xmlResourceId) {
        if (xmlResourceId != 0) {
            this.detailsButtonBackground = detailsButtonBackground;
            this.detailsHelpBackground = detailsHelpBackground;
            foodDetailsXmlResourceId = xmlResourceId;
        }

        return this;
    }

    TabContentController setAuxString(int stringId) {
        auxStringId = stringId;
        return this;
    }

    public void showTab() {
        parentActivity.setColorsAndImages(frameColor, textColor, backgroundColor, portionImages);
        // Becoming the current tab must come before selectDetailsView, whose help-closing path
        // calls setDefaultSizeStrings on the current tab.
        parentActivity.currentColorController = this;
        setDefaultSizeStrings();
        parentActivity.moreDetailsController.selectDetailsView(detailsContainerId);
        parentActivity.findViewById(R.id.log_meal_more_details_help).setBackgroundResource(detailsHelpBackground);

        TextView auxStringView = (TextView) parentActivity.findViewById(R.id.log_meal_aux_string);

        // 0 means no auxiliary string, so the shared text view is cleared rather than keeping the
        // previous tab's text.
        if(auxStringId == 0) {
            auxStringView.setText("");
        }
        else {
            auxStringView.setText(auxStringId);
        }
    }

    public void setDefaultSizeStrings() {
        parentActivity.loggingController.setPortionSizeLabels(defaultSizes);
    }

    public FoodType getFoodType() {
        return foodType;
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        // Called for every container of every tab; the id check keeps only this tab's container,
        // and the processed flag limits building to the first time it becomes visible.
        if (!processedFoodDetails && foodDetailsXmlResourceId != 0 && visibility == View.VISIBLE) {
            if (view.getId() == detailsContainerId) {
                List<FoodCategoryButtonController> foodDetailsButtons = new ArrayList<FoodCategoryButtonController>();
                XmlResourceParser xrp = parentActivity.getResources().getXml(foodDetailsXmlResourceId);
                FoodHelpParser parser = new FoodHelpParser(xrp);
                // Each category returned by the parser becomes one button drawn with this tab's
                // button background.
                for (FoodCategoryDetails details : parser.getAllDetails()) {
                    foodDetailsButtons.add(new FoodCategoryButtonController(parentActivity,
                            detailsButtonBackground, details));

                }
                parentActivity.moreDetailsController.createCategorySelectionLayout(
                        (HorizontalScrollView) parentActivity.findViewById(detailsContainerId), foodDetailsButtons);

                processedFoodDetails = true;
            }
        }
    }
}
