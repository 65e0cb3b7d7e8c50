/*
 * Builds the settings screen from CalorificSettings: checkboxes for units, reminders, water
 * tracking and Facebook posting, plus spinners for wakeup hour and water goal, each set to the
 * stored value before its listener is attached. The activity listens to those checkboxes and its
 * two spinners, and onCheckedChanged and onItemSelected dispatch by view id to the matching
 * setter; Facebook changes are handed to FacebookSettingsController, which also owns the frequency
 * spinner. Both the top-bar back button and the hardware back key go through the controller, which
 * decides whether to start Facebook authorization or close the screen, and authorization results
 * come back through onActivityResult.
 */
package com.lorbebex.calorific.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.lorbebex.CardioTrainer.monetization.PreloadDeals;
import com.lorbebex.calorific.FacebookInfoDialog;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TopBarController;
import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;
import com.lorbebex.noom.SettingsSynchronizationUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Simple screen showing a few settings to turn on/off or change for this application, such as whether
 * reminders should be shown or not.
 */
public class SettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

    /**
     * If a higher water goal than the ones offered here is set (through the user profile
     * activity), then that higher goal will be shown by the dashboard, and this settings screen
     * offers the goals up to it, so that it can be kept or changed.
     */
    private static final int MAX_WATER_GOAL_IN_GLASSES = 10;

    private CalorificSettings settings;
    private FacebookSettingsController facebookSettingsController;
    private Spinner waterGoalSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings_layout);

        settings = new CalorificSettings(getApplicationContext());
        // Created after setContentView because its constructor looks up views, and before any
        // listener is attached, because onItemSelected and onCheckedChanged call into it.
        facebookSettingsController = new FacebookSettingsController(this, settings);

        TopBarController topBarController = new TopBarController(this);
        topBarController.setTitle(R.string.settings_headline)
                .setBackText(R.string.home);

        // All four buttons are dispatched by view id in onClick.
        findViewById(R.id.top_bar_back_button_calorific).setOnClickListener(this);
        findViewById(R.id.watertracking_help_button).setOnClickListener(this);
        findViewById(R.id.facebook_help_button).setOnClickListener(this);
        findViewById(R.id.widget_settings_show_dialog_button).setOnClickListener(this);

        initializeScreenElements();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The small logo is only ever made visible here, never hidden, when PreloadDeals reports
        // that variant.
        if (PreloadDeals.isDaesangVersion(this)) {
            findViewById(R.id.daesang_logo_small).setVisibility(View.VISIBLE);
        }
    }

    private void initializeScreenElements() {
        // Reading the unit flag may also store a locale-based default on first run.
        initializeCheckbox(R.id.units_checkbox, settings.getUseMetricUnits());
        initializeCheckbox(R.id.notifications_checkbox, settings.areRemindersEnabled());

        initializeCheckbox(R.id.watertracking_checkbox, settings.isWaterTrackingEnabled());
        initializeWaterTrackingSpinner();

        initializeWakeupTimeSpinner();

        // Runs after the water checkbox is loaded, so the goal row matches the stored flag.
        updateWaterTrackingGoalVisibility();

    }

    private void initializeWakeupTimeSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.wakeup_hour_spinner);

        CharSequence[] hourStrings = getHourStrings();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_layout, hourStrings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        // The position equals the hour because getHourStrings has one entry per hour starting at
        // 0, e.g. the default 8 selects the 8:00 entry.
        spinner.setSelection(settings.getWakeupHour());
        spinner.setOnItemSelectedListener(this);
    }

    public static CharSequence[] getHourStrings() {
        // Index is the hour of day, 0 to 23, the same number used as the spinner position and the
        // stored wakeup hour.
        CharSequence[] hourStrings = new CharSequence[24];
        for (int i = 0; i < hourStrings.length; i++) {
            // Only the hour field matters to the formatter; the label follows the default locale's
            // short time style, so hour 13 may read 1:00 PM or 13:00.
            Calendar calendar = new GregorianCalendar(0, 0, 0, i, 0);
            DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);

            hourStrings[i] = format.format(calendar.getTime());
        }
        return hourStrings;
    }

    private void initializeWaterTrackingSpinner() {
        waterGoalSpinner = (Spinner) findViewById(R.id.water_goal_spinner);

        Resources res = getResources();
        // Ten items cover positions 0 to 9, and the position is the glass count, so at most 9
        // glasses can be picked here, or the stored goal when it is higher.
        int waterGoalInGlasses = settings.getWaterGoalInGlasses();
        CharSequence[] items = new CharSequence[Math.max(MAX_WATER_GOAL_IN_GLASSES, waterGoalInGlasses + 1)];

        // Position 0 means no goal, the same value updateWaterGoal(0) stores when tracking is
        // turned off.
        items[0] = res.getString(R.string.no_set_goal);
        items[1] = res.getString(R.string.one_glass);
        for (int i = 2; i < items.length; i++) {
            // Each remaining label is filled with its own position, e.g. position 5 gets the
            // x_glasses text with 5.
            items[i] = String.format(res.getString(R.string.x_glasses), Integer.toString(i));
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_layout, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        waterGoalSpinner .setAdapter(adapter);
        // The stored count always has an item, because the array is at least one longer than that
        // count.
        waterGoalSpinner .setSelection(waterGoalInGlasses);
        waterGoalSpinner .setOnItemSelectedListener(this);
    }

    private void updateWaterTrackingGoalVisibility() {
        int visibility;
        if (settings.isWaterTrackingEnabled()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        findViewById(R.id.water_goal).setVisibility(visibility);
    }

    /**
     * The state is set before the listener is attached, so loading stored values does not trigger
     * onCheckedChanged.
     */
    private void initializeCheckbox(int checkboxId, boolean checkedValue) {
        CheckBox checkbox = (CheckBox) findViewById(checkboxId);
        checkbox.setChecked(checkedValue);
        checkbox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlowMetricsEventGenerator.onActivityStarted(SettingsActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlowMetricsEventGenerator.onActivityStopped(SettingsActivity.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.units_checkbox:
                settings.setUseMetricUnits(checked);
                // Checked means metric, so the inverted value is passed on as the imperial flag.
                SettingsSynchronizationUtils.maybeNotifyCardioTrainerToUseImperialUnits(getApplicationContext(), !checked);
                break;
            case R.id.notifications_checkbox:
                settings.setRemindersEnabled(checked);
                break;
            case R.id.watertracking_checkbox:
                // Turning tracking off also resets the stored goal to 0 inside CalorificSettings.
                settings.setWaterTrackingEnabled(checked);
                updateWaterTrackingGoalVisibility();
                break;
            case R.id.facebook_checkbox:
                facebookSettingsController.setFacebookPostingEnabled(checked);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int pos, long id) {
        switch (parent.getId()) {
            case R.id.wakeup_hour_spinner:
                Spinner wakeupHourSpinner = (Spinner) findViewById(R.id.wakeup_hour_spinner);
                // The spinner position is the hour itself; once it is saved, the Facebook
                // scheduler is asked to reschedule.
                int wakeupHour = wakeupHourSpinner.getSelectedItemPosition(); 
                settings.setWakeupHour(wakeupHour);
                facebookSettingsController.maybeScheduleNextPost();
                break;
            case R.id.water_goal_spinner:
                Spinner waterGoalSpinner = (Spinner) findViewById(R.id.water_goal_spinner);
                // The position is the glass count; updateWaterGoal saves it doubled into the
                // profile and refreshes the widget.
                int waterGoalInGlasses = waterGoalSpinner.getSelectedItemPosition(); 
                settings.updateWaterGoal(waterGoalInGlasses);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.watertracking_help_button:
            SimpleDialog.getDialogWithTextIds(this,
                    R.string.water_tracking_title, R.string.water_tracking_text).show();
            break;
        case R.id.facebook_help_button:
            FacebookInfoDialog.getDialog(this).show();
            break;
        case R.id.widget_settings_show_dialog_button:
            SimpleDialog.getDialogWithCustomContent(this, R.string.widget_howto_header_calorific, R.layout.widget_how_to_dialog).show();
            break;
        case R.id.top_bar_back_button_calorific:
            // Leaving through the top bar may open Facebook authorization instead of closing the
            // screen.
            facebookSettingsController.askUserToAuthorizeWithFacebookOrDismiss();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same exit check as the top-bar back button; the event still goes on to the default
            // handling afterwards.
            facebookSettingsController.askUserToAuthorizeWithFacebookOrDismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Every result, whatever its request code, is passed to the Facebook controller.
        facebookSettingsController.authorizeCallback(requestCode, resultCode, data);
    }

}
