/*
 * Builds the six profile-field spinners around one shared ProfileDialogSpinnerUtil and turns each
 * user selection into a freshly computed UserProfile for a single listener. The util routes every
 * spinner's selection and extra-click events back to this controller. onItemSelected then reads
 * all spinners through createProfileFromSpinnerValues and forwards the result. initializeSpinners
 * must run before any profile is read, because the weight and goal spinners only store their
 * profile and fill their value arrays there. A flag records whether a spinner's selection dialog
 * is open: clicks set it, and the owner must call onAllSpinnerDialogsClosed to clear it.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.lorbebex.noom.NoomIntegrationUtils;

import java.util.Calendar;

public class ProfileDialogSpinnerController implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private ProfileDialogGenderSpinner genderSpinner;
    private ProfileDialogHeightSpinner heightSpinner;
    private ProfileDialogAgeSpinner ageSpinner;
    private ProfileDialogWeightSpinner weightSpinner;
    private ProfileDialogWeightLossGoalSpinner goalSpinner;
    private ProfileDialogActivityLevelSpinner activityLevelSpinner;
    private ProfileDialogSpinnerEventListener profileListener;
    private boolean isSpinnerDialogInProgress;

    public interface ProfileDialogSpinnerEventListener {
        public void onUserProfileUpdatedEvent(UserProfile profile);
    }

    /**
     * The package check decides for weight, goal and activity level whether each is shown as
     * read-only text that keeps the current profile's value rather than as an editable spinner.
     */
    public ProfileDialogSpinnerController(ProfileDialogSpinnerEventListener profileListener, Activity parentActivity) {
        Resources r = parentActivity.getResources();
        this.profileListener = profileListener;
        ProfileDialogSpinnerUtil util = new ProfileDialogSpinnerUtil(parentActivity, this);

        genderSpinner = new ProfileDialogGenderSpinner(util, r);
        heightSpinner = new ProfileDialogHeightSpinner(util, r);
        ageSpinner = new ProfileDialogAgeSpinner(util, r);
        boolean isNoom = NoomIntegrationUtils.isNoomPackage(parentActivity);
        weightSpinner = new ProfileDialogWeightSpinner(util, r, isNoom, parentActivity);
        goalSpinner = new ProfileDialogWeightLossGoalSpinner(util, r, isNoom, parentActivity);
        activityLevelSpinner = new ProfileDialogActivityLevelSpinner(util, r, isNoom, parentActivity);
    }

    /**
     * This will get called when profile values are selected by the user.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Arrives only through the util's SelectionChangedListener, so it runs when a spinner's
        // position actually changed and not for the position set when the spinner was filled.
        UserProfile profile = createProfileFromSpinnerValues();
        profileListener.onUserProfileUpdatedEvent(profile);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void initializeSpinners(boolean isMetric, UserProfile currentProfile) {
        genderSpinner.update(currentProfile);
        heightSpinner.update(isMetric, currentProfile);
        ageSpinner.update(currentProfile);
        activityLevelSpinner.update(currentProfile);
        goalSpinner.update(isMetric, currentProfile);
        weightSpinner.update(isMetric, currentProfile);

    }

    /**
     * Reads the current value of every spinner and stamps the profile with the current time and
     * PROFILE_CHANGE, with zero in the two remaining numeric slots. DailyCalorieBurnCalculator
     * then updates that same profile object before it is returned.
     */
    public UserProfile createProfileFromSpinnerValues() {
        UserProfile profile = new UserProfile(
                Calendar.getInstance(),
                genderSpinner.getValue(),
                heightSpinner.getValue(),
                weightSpinner.getValue(),
                ageSpinner.getValue(),
                activityLevelSpinner.getValue(),
                goalSpinner.getValue(),
                0,
                0,
                UserProfile.ChangeReason.PROFILE_CHANGE);

        DailyCalorieBurnCalculator calculator = new DailyCalorieBurnCalculator();
        calculator.updateDailyCalorieBurn(profile);
        return profile;
    }

    public boolean isSpinnerDialogInProgress() {
        return isSpinnerDialogInProgress;
    }

    /**
     * Registered on every spinner through setExtraOnClickListener; nothing here resets the flag,
     * so it stays true until onAllSpinnerDialogsClosed is called.
     */
    @Override
    public void onClick(View v) {
        // Catch the click event on the profile spinners, which opens their selection dialog.
        isSpinnerDialogInProgress = true;
    }

    public void onAllSpinnerDialogsClosed() {
        isSpinnerDialogInProgress = false;
    }
}
