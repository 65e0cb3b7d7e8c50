/*
 * Drives the Facebook section of the settings screen: a checkbox that turns posting on or off, and
 * a daily/weekly spinner whose row shows only while posting is on. The checkbox's listener is the
 * SettingsActivity, which routes changes back into setFacebookPostingEnabled, while spinner
 * selections arrive here directly and are saved as the weekly flag. Changes to posting, and to the
 * wakeup hour through maybeScheduleNextPost, ask FacebookPostScheduler to reschedule. On leaving
 * the screen, askUserToAuthorizeWithFacebookOrDismiss either starts Facebook authorization, whose
 * result the activity forwards through authorizeCallback and which ends in onPublishingAuthorized
 * or onAuthFailure, or closes the screen.
 */
package com.lorbebex.calorific.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.lorbebex.calorific.R;
import com.lorbebex.calorific.dashboard.DashboardActivity;
import com.lorbebex.calorific.facebook.CalorificFacebookApp;
import com.lorbebex.calorific.facebook.FacebookPostScheduler;
import com.lorbebex.calorific.facebook.ToastForFacebookAuthentication;
import com.lorbebex.facebook.FacebookManager;

/**
 * Controller for the part of the settings screen related to posting dashboard data on Facebook.
 */
public class FacebookSettingsController implements FacebookManager.OnPublishingAuthorizedListener, AdapterView.OnItemSelectedListener {

    /**
     * The activity owns every view this controller looks up, so its layout must already be set
     * when the constructor runs.
     */
    private SettingsActivity parentActivity;
    private CalorificSettings settings;
    private FacebookPostScheduler scheduler;
    private FacebookManager facebookManager;
    private Spinner facebookSpinner;

    /**
     * Intent extra set to true on the dashboard intent after a successful authorization.
     */
    public static final String INTENT_SHOW_FACEBOOK_SUCCESS_TOAST = "FACEBOOK_SUCCESS_TOAST";

    public FacebookSettingsController(SettingsActivity parentActivity,
            CalorificSettings settings) {
        this.parentActivity = parentActivity;
        this.settings = settings;
        this.scheduler = new FacebookPostScheduler(parentActivity);

        initializeFacebookSpinner();

        CheckBox facebookCheckbox = (CheckBox) parentActivity.findViewById(R.id.facebook_checkbox);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not call back into the activity.
        facebookCheckbox.setChecked(settings.isFacebookPostingEnabled());
        facebookCheckbox.setOnCheckedChangeListener(parentActivity);

        updateFacebookFrequencyVisibility();

        // Obtained last; askUserToAuthorizeWithFacebookOrDismiss and authorizeCallback both rely
        // on it.
        facebookManager = CalorificFacebookApp.getManager(parentActivity);
    }

    protected void setFacebookPostingEnabled(boolean enabled) {
        // Saves first, so the visibility update and the scheduler both read the new flag.
        settings.setFacebookPostingEnabled(enabled);
        updateFacebookFrequencyVisibility();
        scheduler.maybeScheduleNextPost();
    }

    protected void maybeScheduleNextPost() {
        scheduler.maybeScheduleNextPost();
    }

    /**
     * The user is leaving the Settings screen (clicking the back button or the home button).  If
     * they requested Facebook posting, either show a log-in dialog (if needed), or go back to the 
     * Dashboard.
     */
    public void askUserToAuthorizeWithFacebookOrDismiss() {
        if (settings.isFacebookPostingEnabled()) {
            // Posting is on but the session is not valid, so authorization starts and the screen
            // stays open until a callback arrives.
            if (!facebookManager.isSessionValid()) {
                facebookManager.authorizePublishing(this);
            } else {
                parentActivity.finish();
            }
        } else {
            parentActivity.finish();
        }
    }

    private void initializeFacebookSpinner() {
        facebookSpinner = (Spinner) parentActivity.findViewById(R.id.facebook_frequency_spinner);

        Resources res = parentActivity.getResources();
        CharSequence[] items = {res.getString(R.string.daily), res.getString(R.string.weekly)};

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(parentActivity, R.layout.spinner_layout, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        facebookSpinner.setAdapter(adapter);
        facebookSpinner.setSelection(findFacebookPostingFrequencySettingPosition(items));
        // The stored choice is selected before this controller becomes the listener.
        facebookSpinner.setOnItemSelectedListener(this);
    }

    private int findFacebookPostingFrequencySettingPosition(CharSequence[] strings) {
        String setting;
        if (settings.getPostToFacebookWeekly()) {
            setting = parentActivity.getString(R.string.weekly);
        } else {
            setting = parentActivity.getString(R.string.daily);
        }

        // Matches by label text, so with the items built above weekly gives 1 and daily gives 0; a
        // label that matches nothing falls back to 0.
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(setting)) {
                return i;
            }
        }

        return 0;
    }

    private void updateFacebookFrequencyVisibility() {
        int visibility;
        if (settings.isFacebookPostingEnabled()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        parentActivity.findViewById(R.id.facebook_frequency).setVisibility(visibility);
    }

    private void saveFacebookPostingFrequency() {
        // The items come from getString as plain strings, so this cast holds; any label other than
        // weekly saves false.
        String frequency = (String) facebookSpinner.getSelectedItem();
        String weeklyValue = parentActivity.getString(R.string.weekly);

        settings.setFacebookPostingFrequencyIsWeekly(frequency.equals(weeklyValue));
    }

    @Override
    public void onAuthFailure() {
        ToastForFacebookAuthentication.showFacebookAuthenticationFeedback(parentActivity, false);

        CheckBox facebookCheckbox = (CheckBox) parentActivity.findViewById(R.id.facebook_checkbox);
        // Unchecking fires the activity's listener, which calls setFacebookPostingEnabled(false),
        // saving the flag, hiding the frequency row and rescheduling.
        facebookCheckbox.setChecked(false);
    }

    @Override
    public void onPublishingAuthorized() {
        Intent intent = new Intent(parentActivity, DashboardActivity.class);
        // Opens the dashboard with the success extra; the settings activity is not finished here.
        intent.putExtra(INTENT_SHOW_FACEBOOK_SUCCESS_TOAST, true);
        parentActivity.startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any selection saves the frequency, whatever its position.
        saveFacebookPostingFrequency();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // Called from SettingsActivity.onActivityResult, so the manager can complete an
        // authorization it started.
        facebookManager.authorizeCallback(requestCode, resultCode, data);
    }
}
