/*
 * Shows the profile's activity level as a selectable spinner or, when built with showAsDisabled,
 * as read-only text that opens an explanatory dialog when tapped. Two index-aligned resource
 * arrays map stored values, matched against ActivityLevel.toString and parsed with parseString, to
 * display strings. In disabled mode, update must run before getValue, which then returns the
 * stored profile's level.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;

/**
 * Control class that manages both the activity level spinner AND the text view that's shown if that spinner is disabled.
 */
public class ProfileDialogActivityLevelSpinner implements View.OnClickListener {
    private ProfileDialogSpinnerUtil spinnerUtil;
    private Spinner exerciseSpinner;
    /**
     * Index-aligned with displayedActivityLevelValues: spinner position i stands for
     * activityLevelValues[i].
     */
    private CharSequence[] activityLevelValues;
    private CharSequence[] displayedActivityLevelValues;

    private Activity parentActivity;
    private boolean showAsDisabled;
    private UserProfile profile;

    public ProfileDialogActivityLevelSpinner(ProfileDialogSpinnerUtil spinnerUtil, Resources res, boolean showAsDisabled, Activity parentActivity) {
        this.spinnerUtil = spinnerUtil;
        this.parentActivity = parentActivity;
        this.showAsDisabled = showAsDisabled;

        activityLevelValues = res.getTextArray(R.array.activity_level_values);
        displayedActivityLevelValues = res.getTextArray(R.array.activity_level_displayed_values);
        // Starts at index 0 until update selects the profile's level.
        exerciseSpinner = spinnerUtil.updateSpinner(R.id.activity_level_spinner, displayedActivityLevelValues, 0);
    }

    public void update(UserProfile profile) {
        this.profile = profile;
        if (showAsDisabled)
            updateDisabledSpinner(profile);
        else
            updateSpinner(profile);
    }

    private void updateSpinner(UserProfile profile) {
        int activityLevelIndex = spinnerUtil.linearStringArraySearch(activityLevelValues, profile.getActivityLevel().toString());
        exerciseSpinner = spinnerUtil.updateSpinner(R.id.activity_level_spinner, displayedActivityLevelValues, activityLevelIndex);
    }

    private void updateDisabledSpinner(UserProfile profile) {
        parentActivity.findViewById(R.id.activity_level_spinner).setVisibility(View.GONE);
        TextView activityLevelText = (TextView)parentActivity.findViewById(R.id.activity_level_disabled_spinner);
        activityLevelText.setVisibility(View.VISIBLE);
        // assign the text according to the current activity level.
        activityLevelText.setText(displayedActivityLevelValues[profile.getActivityLevel().ordinal()]);
        activityLevelText.setOnClickListener(this);
    }

    public UserProfile.ActivityLevel getValue() {
        // When disabled, the spinner is hidden and unused, so the level last passed to update is
        // returned unchanged.
        return showAsDisabled
                ? profile.getActivityLevel()
                : UserProfile.ActivityLevel.parseString((String)activityLevelValues[exerciseSpinner.getSelectedItemPosition()]);
    }

    @Override
    public void onClick(View v) {
        SimpleDialog.getDialogWithTextIds(parentActivity, R.string.profile_activity_level_disabled_dialog_headline,
                R.string.profile_activity_level_disabled_dialog_text).show();
    }
}
