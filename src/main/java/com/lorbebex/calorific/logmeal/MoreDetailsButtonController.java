/*
 * Toggles the log meal screen between a collapsed state, where the more details button and the
 * bottom buttons show, and an expanded state, where the less details button and the auxiliary text
 * show instead. The constructor looks up its views on the parent activity, so it must run after
 * the activity's layout is set. Expanding hands off to the activity's details controller to show
 * the selected details view. Collapsing re-applies the current tab, hides the details view and
 * clears the chosen food category.
 */
package com.lorbebex.calorific.logmeal;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lorbebex.calorific.R;

/**
 * Toggle between the more details and less details views of the log meal screen.
 */
public class MoreDetailsButtonController implements View.OnClickListener {

    private LogMealActivity parentActivity;
    private View lessDetailsButton;
    private View moreDetailsButton;
    private View bottomButtons;
    /**
     * Kept so setColor can recolour the backgrounds that setButtonRadii has already mutated and
     * reshaped.
     */
    private GradientDrawable lessDetailsBackground;
    private GradientDrawable moreDetailsBackground;

    private View findView(int id) {
        return parentActivity.findViewById(id);
    }

    MoreDetailsButtonController(LogMealActivity parentActivity) {
        this.parentActivity = parentActivity;

        lessDetailsButton = findView(R.id.log_meal_less_details_button);
        moreDetailsButton = findView(R.id.log_meal_more_details_button);
        bottomButtons = findView(R.id.log_meal_bottom_buttons);

        lessDetailsButton.setOnClickListener(this);
        moreDetailsButton.setOnClickListener(this);

        // Must run in the constructor, because setColor relies on both background fields that it
        // fills.
        setButtonRadii();
    }

    private void setButtonRadii() {
        float radius = parentActivity.getResources().getDimension(R.dimen.log_meal_more_details_button_corner_radius);

        // GradientDrawable takes four x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the top-left corner is rounded here.
        float[] roundedTopLeft = { radius, radius, 0, 0, 0, 0, 0, 0 };
        lessDetailsBackground = (GradientDrawable) lessDetailsButton.getBackground();
        // mutate() gives this button its own drawable state, so changing its corners does not
        // reshape other views whose backgrounds come from the same drawable resource.
        lessDetailsBackground.mutate();
        lessDetailsBackground.setCornerRadii(roundedTopLeft);

        // Both bottom corners are rounded here (bottom-right and bottom-left).
        float[] roundedBottom = { 0, 0, 0, 0, radius, radius, radius, radius };
        moreDetailsBackground = (GradientDrawable) moreDetailsButton.getBackground();
        moreDetailsBackground.mutate();
        moreDetailsBackground.setCornerRadii(roundedBottom);
    }

    /**
     * Both backgrounds were mutated in setButtonRadii, so the new colour reaches only these two
     * buttons.
     */
    void setColor(int backgroundColor) {
        lessDetailsBackground.setColor(backgroundColor);
        moreDetailsBackground.setColor(backgroundColor);
        moreDetailsButton.invalidate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_meal_more_details_button:
                showMoreDetails();
                break;
            case R.id.log_meal_less_details_button:
                // Collapse: reverses showMoreDetails, then showTab re-applies the current tab's
                // colours and details selection, and the logging controller's category is cleared.
                moreDetailsButton.setVisibility(View.VISIBLE);
                lessDetailsButton.setVisibility(View.GONE);
                findView(R.id.log_meal_aux_string).setVisibility(View.GONE);
                bottomButtons.setVisibility(View.VISIBLE);
                parentActivity.currentColorController.setDefaultSizeStrings();
                parentActivity.currentColorController.showTab();
                parentActivity.moreDetailsController.hideDetailsView();
                parentActivity.loggingController.setCurrentFoodCategoryCode(null);
                break;
            default:
                break;
        }
    }

    public void showMoreDetails() {
        moreDetailsButton.setVisibility(View.GONE);
        lessDetailsButton.setVisibility(View.VISIBLE);
        findView(R.id.log_meal_aux_string).setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.GONE);

        parentActivity.moreDetailsController.showDetailsView();
    }
}
