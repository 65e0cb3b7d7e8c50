/*
 * Lets the user pick a weekly weight-change goal in steps of 0.1 kg or 0.1 lb, where positive
 * means losing and negative means gaining. When built with showAsDisabled, it instead shows the
 * profile's goal as read-only text, and tapping that text opens an explanatory dialog. update
 * picks the mode and must run before getValue. In enabled mode it builds parallel arrays of
 * kilogram values and display strings and preselects the entry nearest the profile's goal; in
 * disabled mode getValue returns the profile's goal. WeightLossParameters gathers the
 * unit-dependent range, conversion factor, format strings and maintain band.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;
import com.lorbebex.common.android.uiutils.ViewUtils;
import com.lorbebex.common.unitConversion.WeightConversionUtils;

public class ProfileDialogWeightLossGoalSpinner implements View.OnClickListener {
    /**
     * Half a goal step: any goal within this many kilograms of zero is shown as maintaining
     * weight.
     */
    private static final float MAINTAIN_WEIGHT_LIMIT_IN_KG = 0.05f;
    private static final float IMPERIAL_WEIGHT_CONVERSION_FACTOR = 0.4535924f; // 1 lbs is equal to 0.4535924 kilograms
    private static final float METRIC_WEIGHT_CONVERSION_FACTOR = 1.f;

    private static final float METRIC_MIN_WEIGHTLOSS_GOAL = -2.0f; // can be divided by 0.1 to give int value
    private static final float METRIC_MAX_WEIGHTLOSS_GOAL = 2.0f;
    private static final float IMPERIAL_MAX_WEIGHTLOSS_GOAL = 4.4f;
    private static final float IMPERIAL_MIN_WEIGHTLOSS_GOAL = -4.4f;
    private static final float GOAL_INCREMENTS = 0.1f;
    private static final int IMPERIAL_WEIGHT_LOSS_STRING = R.string.lbs_per_week;
    private static final int METRIC_WEIGHT_LOSS_STRING = R.string.kg_per_week;
    private static final int IMPERIAL_WEIGHT_GAIN_STRING = R.string.gain_lbs_per_week;
    private static final int METRIC_WEIGHT_GAIN_STRING = R.string.gain_kg_per_week;

    private Activity parentActivity;
    private Spinner goalSpinner;
    private float[] goalValues;
    private CharSequence[] displayedGoalValues;
    private boolean showAsDisabled;
    private ProfileDialogSpinnerUtil spinnerUtil;
    private Resources resources;
    private UserProfile profile;

    public ProfileDialogWeightLossGoalSpinner(ProfileDialogSpinnerUtil spinnerUtil,
                                              Resources resources,
                                              boolean showAsDisabled,
                                              Activity parentActivity) {
        this.spinnerUtil = spinnerUtil;
        this.resources = resources;
        this.showAsDisabled = showAsDisabled;
        this.parentActivity = parentActivity;
    }

    public void update(boolean isMetric, UserProfile profile) {
        this.profile = profile;

        if (showAsDisabled) {
            updateDisabledSpinner(isMetric, profile);
        } else {
            updateSpinner(isMetric, profile);
        }
    }

    private void updateSpinner(boolean isMetric, UserProfile profile) {
        WeightLossParameters params = new WeightLossParameters(isMetric);
        // Metric gives (2.0 - -2.0) / 0.1 + 1 = 41 entries; imperial covers -4.4 to 4.4 lb at the
        // same step.
        final int size = (int) ((params.maxGoal - params.minGoal) / GOAL_INCREMENTS) + 1;

        goalValues = new float[size];
        displayedGoalValues = new CharSequence[size];

        // The value grows by repeated float addition, so the middle step lands near zero rather
        // than exactly on it; the maintain band in getGoalAsString absorbs that.
        float currentGoalValue = params.minGoal;
        for (int i = 0; i < size; i++) {
            goalValues[i] = params.weightConversionFactor * currentGoalValue; // stored in kilograms
            // The label uses the unconverted value in the user's unit, so the two arrays share
            // indexes but not units.
            displayedGoalValues[i] = getGoalAsString(params, currentGoalValue);
            currentGoalValue += GOAL_INCREMENTS;
        }

        // The profile goal is in kilograms like goalValues, so the nearest-match search works in
        // either unit. Imperial example: a 0.45 kg goal lies between the 0.9 lb entry (about 0.408
        // kg) and the 1.0 lb entry (about 0.454 kg), so the 1.0 lb entry is preselected.
        goalSpinner = spinnerUtil.updateSpinner(
                R.id.goal_spinner,
                displayedGoalValues,
                spinnerUtil.approximateArraySearch(goalValues, profile.getWeightLossGoal()));
    }

    /**
     * Swaps the real spinner for a text view. goalValues and goalSpinner are never built in this
     * mode, which is why getValue reads the profile instead.
     */
    private void updateDisabledSpinner(boolean isMetric, UserProfile profile) {
        parentActivity.findViewById(R.id.goal_spinner).setVisibility(View.GONE);

        ViewUtils.setText(
                parentActivity,
                R.id.profile_goal_text,
                R.string.weightloss_goal_disabled_question);

        TextView disabledGoalSpinner = (TextView) parentActivity.findViewById(R.id.profile_goal_disabled_spinner);
        disabledGoalSpinner.setVisibility(View.VISIBLE);

        float goal = profile.getWeightLossGoal();
        // The profile stores kilograms; converting here lets the label and the maintain band both
        // work in pounds.
        if (!isMetric) {
            goal = WeightConversionUtils.convertKilogramsToPounds(goal);
        }

        disabledGoalSpinner.setText(getGoalAsString(new WeightLossParameters(isMetric), goal));

        disabledGoalSpinner.setOnClickListener(this);
    }

    /**
     * Chooses among three texts. Below minus the limit it uses the gain string with the magnitude
     * made positive; within plus or minus the limit it uses the maintain text; above the limit it
     * uses the loss string. Metric examples: -0.1 becomes a gain of 0.1, and 0.03 becomes
     * maintain.
     */
    private String getGoalAsString(WeightLossParameters params, float goalValue) {
        String goalString;
        if (goalValue < -params.maintainWeightLimit) {
            goalString = String.format(resources.getString(params.negativeGoalStringResId), -goalValue);
        } else if (Math.abs(goalValue) <= params.maintainWeightLimit) {
            goalString = resources.getString(R.string.maintain_weight);
        } else {
            goalString = String.format(resources.getString(params.goalStringResId), goalValue);
        }
        return goalString;
    }

    public float getValue() {
        // The enabled branch indexes goalValues by the selected position, so it depends on update
        // having built that array.
        return showAsDisabled ? profile.getWeightLossGoal() : goalValues[goalSpinner.getSelectedItemPosition()];
    }

    @Override
    public void onClick(View v) {
        SimpleDialog.getDialogWithTextIds(
                parentActivity,
                R.string.profile_goal_disabled_dialog_headline,
                R.string.profile_goal_disabled_dialog_text).show();
    }

    private static class WeightLossParameters {
        public final float maintainWeightLimit;
        public final float maxGoal;
        public final float minGoal;
        public final float weightConversionFactor;
        public final int goalStringResId;
        public final int negativeGoalStringResId;

        public WeightLossParameters(boolean isMetric) {
            if (isMetric) {
                maxGoal = METRIC_MAX_WEIGHTLOSS_GOAL;
                minGoal = METRIC_MIN_WEIGHTLOSS_GOAL;
                weightConversionFactor = METRIC_WEIGHT_CONVERSION_FACTOR;
                goalStringResId = METRIC_WEIGHT_LOSS_STRING;
                negativeGoalStringResId = METRIC_WEIGHT_GAIN_STRING;
                maintainWeightLimit = MAINTAIN_WEIGHT_LIMIT_IN_KG;
            } else {
                maxGoal = IMPERIAL_MAX_WEIGHTLOSS_GOAL;
                minGoal = IMPERIAL_MIN_WEIGHTLOSS_GOAL;
                weightConversionFactor = IMPERIAL_WEIGHT_CONVERSION_FACTOR;
                goalStringResId = IMPERIAL_WEIGHT_LOSS_STRING;
                negativeGoalStringResId = IMPERIAL_WEIGHT_GAIN_STRING;
                // The imperial band is the kilogram limit converted to pounds, so both units treat
                // the same real amount as maintaining.
                maintainWeightLimit = WeightConversionUtils.convertKilogramsToPounds(MAINTAIN_WEIGHT_LIMIT_IN_KG);
            }
        }
    }
}
