/*
 * Gender picker backed by two index-aligned resource arrays: stored values, matched against
 * Gender.toString in update and parsed back with Gender.parseString in getValue, and the display
 * strings shown in the spinner. It starts at index 0 until update selects the profile's gender.
 */
package com.lorbebex.calorific.caloriebudget;

import android.content.res.Resources;
import android.widget.Spinner;

import com.lorbebex.calorific.R;

public class ProfileDialogGenderSpinner {

    private ProfileDialogSpinnerUtil spinnerUtil;
    private Spinner genderSpinner;
    private CharSequence[] genderValues;
    private CharSequence[] displayedGenderValues;

    public ProfileDialogGenderSpinner(ProfileDialogSpinnerUtil spinnerUtil, Resources res) {
        this.spinnerUtil = spinnerUtil;

        genderValues = res.getTextArray(R.array.gender_values);
        displayedGenderValues = res.getTextArray(R.array.gender_displayed_values);
        genderSpinner = spinnerUtil.updateSpinner(R.id.gender_spinner, displayedGenderValues, 0);
    }

    public void update(UserProfile profile) {
        int genderIndex = spinnerUtil.linearStringArraySearch(genderValues, profile.getGender().toString());
        genderSpinner = spinnerUtil.updateSpinner(R.id.gender_spinner, displayedGenderValues, genderIndex);
    }

    public UserProfile.Gender getValue() {
        // Spinner position i stands for genderValues[i].
        return UserProfile.Gender.parseString((String)genderValues[genderSpinner.getSelectedItemPosition()]);
    }

}
