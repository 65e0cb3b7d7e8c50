/*
 * Height picker whose entries are rebuilt on every update for the chosen unit system: 80 to 210 cm
 * in metric, or 18 to 84 inches shown as feet and inches in imperial. Each entry's value is kept
 * in centimetres, so getValue returns cm whatever units are shown. The selection is the entry
 * closest to the profile's height. The constructor does not touch the view, so update must run
 * before getValue.
 */
package com.lorbebex.calorific.caloriebudget;

import android.content.res.Resources;
import android.widget.Spinner;

import com.lorbebex.calorific.R;

public class ProfileDialogHeightSpinner {

    private static final int METRIC_MIN_HEIGHT = 80;
    private static final int METRIC_HEIGHT_STRING = R.string.height_cm;
    private static final int METRIC_MAX_HEIGHT = 210;
    private static final float METRIC_HEIGHT_CONVERSION_FACTOR = 1f;

    // imperial units is, generically, many inches.
    private static int IMPERIAL_MIN_HEIGHT = 18;
    private static final int IMPERIAL_HEIGHT_STRING = R.string.height_ft_in;
    private static int IMPERIAL_MAX_HEIGHT = 84;
    /**
     * Example: 70 inches * 2.54 = 177.8 cm.
     */
    private static float IMPERIAL_HEIGHT_CONVERSION_FACTOR = 2.54f;  // inches -> cm

    private ProfileDialogSpinnerUtil spinnerUtil;
    private Spinner heightSpinner;
    private float[] heightValues;
    private CharSequence[] displayedHeightValues;
    private Resources resources;

    public ProfileDialogHeightSpinner(ProfileDialogSpinnerUtil spinnerUtil, Resources res) {
        this.spinnerUtil = spinnerUtil;
        this.resources = res;
    }

    public void update(boolean useMetricUnits, UserProfile profile) {
        // get the boundary conditions for min/max height, etc.
        int minHeight =
                useMetricUnits ? METRIC_MIN_HEIGHT : IMPERIAL_MIN_HEIGHT;
        int maxHeight =
                useMetricUnits ? METRIC_MAX_HEIGHT : IMPERIAL_MAX_HEIGHT;
        float heightConversionFactor =
                useMetricUnits ? METRIC_HEIGHT_CONVERSION_FACTOR : IMPERIAL_HEIGHT_CONVERSION_FACTOR;
        // The chosen string resource id also tells getHeightString which label format to build.
        int heightString =
                useMetricUnits ? METRIC_HEIGHT_STRING : IMPERIAL_HEIGHT_STRING;


        // populate values.
        int numValues = maxHeight - minHeight + 1;
        heightValues = new float[numValues];
        displayedHeightValues = new CharSequence[numValues];
        for (int i = minHeight, j = 0; i <= maxHeight; ++i, ++j) {
            // Values are stored in cm, while labels use the raw unit value i.
            heightValues[j] = i * heightConversionFactor;
            displayedHeightValues[j] = getHeightString(heightString, i);
        }

        // calculate the appropriate spinner index (closest approximation, since imperial units are often off to CM values)
        int index = spinnerUtil.approximateArraySearch(heightValues, profile.getHeightInCm());

        // assign the spinner.
        heightSpinner = spinnerUtil.updateSpinner(R.id.height_spinner, displayedHeightValues, index);
    }

    public float getValue() {
        return heightValues[heightSpinner.getSelectedItemPosition()];
    }

    private String getHeightString(int heightStringResourceId, int height) {
        String heightString;
        // Picks the label format by comparing against the metric string id; any other id is
        // treated as feet and inches.
        if (heightStringResourceId == R.string.height_cm) {
            heightString = String.format(resources.getString(heightStringResourceId), height);
        }
        else {
            int heightInches = height;
            // Example: 70 inches gives 70/12=5 feet and 70%12=10 inches.
            int feet = heightInches / 12;
            int remainingInches = heightInches % 12;
            heightString = String.format(resources.getString(heightStringResourceId), feet, remainingInches);
        }

        return heightString;
    }

}
