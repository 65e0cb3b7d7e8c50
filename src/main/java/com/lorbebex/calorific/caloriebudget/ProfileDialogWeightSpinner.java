/*
 * Offers body weights in half-unit steps or, when showAsDisabled is set, shows the profile's
 * weight as read-only text that opens an explanatory dialog when tapped. update picks the mode and
 * must come before getValue. Enabled mode builds parallel arrays of kilogram values and
 * unit-specific labels, then preselects the entry nearest the profile's weight. Disabled mode
 * leaves those arrays unset, and getValue returns the profile's weight.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;
import com.lorbebex.common.android.utils.StringUtils;
import com.lorbebex.common.unitConversion.WeightConversionUtils;

public class ProfileDialogWeightSpinner implements View.OnClickListener {
    private static final float IMPERIAL_WEIGHT_CONVERSION_FACTOR = 0.4535924f; // 1 lbs is equal to 0.4535924 kilograms
    private static final float METRIC_MIN_WEIGHT = 30.0f;
    private static final float METRIC_MAX_WEIGHT = 200.0f;
    private static final float IMPERIAL_MIN_WEIGHT = 65.0f;
    private static final float IMPERIAL_MAX_WEIGHT = 440.0f;
    private static final float METRIC_WEIGHT_INCREMENTS = 0.5f;
    private static final float IMPERIAL_WEIGHT_INCREMENTS = 0.5f;
    private static final int METRIC_WEIGHT_STRING = R.string.weight_kg;
    private static final int IMPERIAL_WEIGHT_STRING = R.string.weight_lbs;
    private static final float METRIC_WEIGHT_CONVERSION_FACTOR = 1.f;

    private boolean showAsDisabled;
    private UserProfile profile;
    private Spinner weightSpinner;
    private float[] weightValues;
    private CharSequence[] displayedWeightValues;
    private ProfileDialogSpinnerUtil spinnerUtil;
    private Activity parentActivity;
    private Resources resources;

    public ProfileDialogWeightSpinner(ProfileDialogSpinnerUtil spinnerUtil, Resources r, boolean showAsDisabled, Activity activity) {
        this.spinnerUtil = spinnerUtil;
        this.resources = r;
        this.showAsDisabled = showAsDisabled;
        this.parentActivity = activity;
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
        float minWeight, maxWeight, increments, conversionFactor;
        int weightStringId;
        if (isMetric) {
            minWeight = METRIC_MIN_WEIGHT;
            maxWeight = METRIC_MAX_WEIGHT;
            increments = METRIC_WEIGHT_INCREMENTS;
            conversionFactor = METRIC_WEIGHT_CONVERSION_FACTOR;
            weightStringId = METRIC_WEIGHT_STRING;
        } else {
            minWeight = IMPERIAL_MIN_WEIGHT;
            maxWeight = IMPERIAL_MAX_WEIGHT;
            increments = IMPERIAL_WEIGHT_INCREMENTS;
            conversionFactor = IMPERIAL_WEIGHT_CONVERSION_FACTOR;
            weightStringId = IMPERIAL_WEIGHT_STRING;
        }
        // Metric 30 to 200 kg by 0.5 gives 170 / 0.5 + 1 = 341 entries, and imperial 65 to 440 lb
        // gives 751. Both counts come out exact because 0.5 and these bounds are exact in binary
        // floating point.
        final int size = (int) ((maxWeight - minWeight) / increments) + 1;

        weightValues = new float[size];
        displayedWeightValues = new CharSequence[size];
        for (int i = 0; i < size; i++) {
            // minWeight doubles as the running step, so after the loop it no longer holds the
            // minimum. Imperial 65 lb is stored as 65 * 0.4535924 = about 29.48 kg.
            weightValues[i] = minWeight * conversionFactor; // stored in kilograms
            // Formats the raw step value with the resource's format string, unlike the disabled
            // text, which first goes through the one-decimal helper.
            displayedWeightValues[i] = String.format(resources.getString(weightStringId), minWeight);
            minWeight += increments;
        }

        // Metric example: for 70.2 kg the candidates are 70.0 (index 80) and 70.5, and since 0.2
        // is less than 0.3, index 80 is preselected.
        weightSpinner = spinnerUtil.updateSpinner(
                R.id.weight_spinner,
                displayedWeightValues,
                spinnerUtil.approximateArraySearch(weightValues, profile.getWeightInKg()));
    }

    /**
     * Hides the spinner, shows a text view in its place, and makes a tap on that text open the
     * explanatory dialog through onClick.
     */
    private void updateDisabledSpinner(boolean isMetric, UserProfile profile) {
        parentActivity.findViewById(R.id.weight_spinner).setVisibility(View.GONE);

        TextView disabledWeightSpinner = (TextView) parentActivity.findViewById(R.id.profile_weight_disabled_spinner);
        disabledWeightSpinner.setVisibility(View.VISIBLE);

        disabledWeightSpinner.setText(getWeightAsString(isMetric, profile));

        disabledWeightSpinner.setOnClickListener(this);
    }

    /**
     * The profile holds kilograms; for imperial the weight is converted to pounds, and in both
     * units the number passes through StringUtils.getNumberWithOneDigitAfterDecimal before
     * formatting.
     */
    private String getWeightAsString(boolean isMetric, UserProfile profile) {
        float weight = profile.getWeightInKg();
        int weightStringId = METRIC_WEIGHT_STRING;

        if (!isMetric) {
            weightStringId = IMPERIAL_WEIGHT_STRING;
            weight = WeightConversionUtils.convertKilogramsToPounds(weight);
        }

        return String.format(resources.getString(weightStringId), StringUtils.getNumberWithOneDigitAfterDecimal(weight));
    }

    public float getValue() {
        // The enabled branch needs weightValues and weightSpinner, which only update's enabled
        // path sets.
        return showAsDisabled ? profile.getWeightInKg() : weightValues[weightSpinner.getSelectedItemPosition()];
    }

    @Override
    public void onClick(View v) {
        SimpleDialog.getDialogWithTextIds(
                parentActivity,
                R.string.profile_weight_disabled_dialog_headline,
                R.string.profile_weight_disabled_dialog_text).show();
    }
}
