/*
 * Holds the current UserProfile for the profile screen. It loads the latest saved profile, falling
 * back to the default, builds the spinners from it in the saved unit system and shows its calorie
 * budget. When the spinner controller reports an edited profile, the old water goal is kept, the
 * budget view is refreshed, the profile is saved and the widget is asked to update. A unit toggle
 * saves the setting, rebuilds the spinners and passes the choice to SettingsSynchronizationUtils.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.calorific.widget.WidgetProvider;
import com.lorbebex.noom.SettingsSynchronizationUtils;

/**
 * Class for displaying and manipulating the profile dialog.
 */
public class ProfileDialogController implements ProfileDialogSpinnerController.ProfileDialogSpinnerEventListener {

    private CalorificSettings settings;
    private UserProfileTable userProfileTable;
    private Context appContext;
    private TextView calorieBudgetTextView;

    private UserProfile profile;
    private ProfileDialogSpinnerController spinnerController;
    private boolean useMetricUnits;

    public ProfileDialogController(Activity parentActivity) {
        CalorificDatabase database = CalorificDatabase.getInstance(parentActivity.getApplicationContext());
        settings = new CalorificSettings(parentActivity.getApplicationContext());

        userProfileTable = new UserProfileTable(database);
        // Must run before initializeSpinners and updateCalorieBudgetView below, both of which read
        // profile.
        updateProfileFromTableIfPossible();

        appContext = parentActivity.getApplicationContext();
        calorieBudgetTextView = (TextView)parentActivity.findViewById(R.id.daily_burn);
        spinnerController = new ProfileDialogSpinnerController(this, parentActivity);
        useMetricUnits = settings.getUseMetricUnits();
        spinnerController.initializeSpinners(useMetricUnits, profile);
        updateCalorieBudgetView(profile);
    }

    private void updateProfileFromTableIfPossible() {
        // Null when no profile has been saved yet.
        profile = userProfileTable.getLatestProfile();
        if (profile == null)
            profile = UserProfile.DEFAULT_PROFILE;
    }

    /* ProfileDialogSpinnerEventListener */
    @Override
    public void onUserProfileUpdatedEvent(UserProfile profile) {
        // Keep old value of water goal, and hold onto new calculated calorie budget.
        int oldWaterGoal = this.profile.getWaterGoal();
        this.profile = profile;
        this.profile.setWaterGoal(oldWaterGoal);
        updateCalorieBudgetView(profile);
        // Every spinner edit is saved right away, so the database always holds the latest profile.
        userProfileTable.saveProfileToDatabase(profile);

        WidgetProvider.requestUpdate(appContext);
    }

    private void updateCalorieBudgetView(UserProfile profile) {
        int calorieBudget = profile.getCalorieBudget();
        calorieBudgetTextView.setText(Integer.toString(calorieBudget));
    }

    public void toggleUnitChange() {
        useMetricUnits = !useMetricUnits;
        settings.setUseMetricUnits(useMetricUnits);
        // Rebuilt from the stored profile, since the unit system changes the height entries and
        // their labels.
        spinnerController.initializeSpinners(useMetricUnits, profile);

        // Passes true when the user has just switched to imperial units.
        SettingsSynchronizationUtils.maybeNotifyCardioTrainerToUseImperialUnits(appContext, !useMetricUnits);
    }

    public boolean isCurrentlyAllowedToChangeUnits() {
        // Blocks unit toggles while a spinner dialog is open, until onWindowGotFocus clears that
        // state.
        return !spinnerController.isSpinnerDialogInProgress();
    }

    public void onWindowGotFocus() {
        spinnerController.onAllSpinnerDialogsClosed();
    }

}
