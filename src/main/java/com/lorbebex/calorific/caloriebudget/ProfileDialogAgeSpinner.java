/*
 * Age picker with one entry per year from 10 to 85 inclusive (76 entries), labelled through the
 * yrs_old format string. update selects the profile's age and getValue maps the selected position
 * back to years.
 */
package com.lorbebex.calorific.caloriebudget;

import android.content.res.Resources;
import android.widget.Spinner;

import com.lorbebex.calorific.R;

import java.util.Arrays;

public class ProfileDialogAgeSpinner {

    private static final int MIN_AGE = 10;
    private static final int MAX_AGE = 85;
    private ProfileDialogSpinnerUtil spinnerUtil;
    private Spinner ageSpinner;
    private int[] ageValues;
    private CharSequence[] displayedAgeValues;

    public ProfileDialogAgeSpinner(ProfileDialogSpinnerUtil spinnerUtil, Resources res) {
        this.spinnerUtil = spinnerUtil;

        ageValues = new int[MAX_AGE - MIN_AGE + 1];
        displayedAgeValues = new CharSequence[MAX_AGE - MIN_AGE + 1];
        for (int i = MIN_AGE, j = 0; i <= MAX_AGE; ++i, ++j) {
            ageValues[j] = i;
            displayedAgeValues[j] = String.format(res.getString(R.string.yrs_old), i);
        }
        ageSpinner = spinnerUtil.updateSpinner(R.id.age_spinner, displayedAgeValues, 0);
    }

    public void update(UserProfile profile) {
        // ageValues is filled in ascending order, which Arrays.binarySearch requires.
        int ageInYearsIndex = Arrays.binarySearch(ageValues, profile.getAgeInYears());
        ageSpinner = spinnerUtil.updateSpinner(R.id.age_spinner, displayedAgeValues, ageInYearsIndex);
    }

    public int getValue() {
        return ageValues[ageSpinner.getSelectedItemPosition()];
    }

}
