/*
 * Tests ProfileActivity against a new database per test. With no stored profile it shows defaults;
 * choosing a spinner value saves a new profile with a recomputed budget and sends a widget refresh
 * broadcast. The units button relabels the spinners, and the help buttons open titled dialogs.
 * With a stored profile, its values are shown and a change keeps its water goal. @Before drops the
 * database singleton and then builds the table on the new instance, and @After closes that
 * instance.
 */
package com.lorbebex.calorific.caloriebudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.calorific.widget.WidgetProvider;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserProfileTable profiles;

    // The database singleton would keep the previous test's file.
    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
        profiles = new UserProfileTable(CalorificDatabase.getInstance(app));
    }

    @After
    public void closeTheDatabase() {
        CalorificDatabase.getInstance(app).close();
    }

    private ProfileActivity open() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup().get();
        // Work the activity posts during setup runs only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String shown(Activity activity, int id) {
        // The selected item's text is the unit-formatted label, so it changes with the units
        // setting.
        return activity.<Spinner>findViewById(id).getSelectedItem().toString();
    }

    private static void choose(Activity activity, int spinnerId, int position) {
        activity.<Spinner>findViewById(spinnerId).setSelection(position);
        // The selection listener runs through the looper; idling lets the activity save before the
        // test reads the table.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogHeadline(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialog_headline)).getText().toString();
    }

    @Test
    public void choosingAValueSavesANewProfileWithItsBudgetAndUnitsSwitchLabels() {
        new CalorificSettings(app).setUseMetricUnits(true);
        ProfileActivity profile = open();
        assertEquals("Female", shown(profile, R.id.gender_spinner));
        assertEquals("165 cm", shown(profile, R.id.height_spinner));
        assertEquals("70.0 kg", shown(profile, R.id.weight_spinner));
        assertEquals("Lose 0.5 kg a week", shown(profile, R.id.goal_spinner));
        assertEquals("Sedentary", shown(profile, R.id.activity_level_spinner));
        // female, 70 kg, 165 cm, 30 years: 1779 burnt, less 550 for 0.5 kg a week
        assertEquals("1229", profile.<TextView>findViewById(R.id.daily_burn).getText().toString());
        // Opening the screen shows defaults without saving them.
        assertEquals(null, profiles.getLatestProfile());
        // Clearing earlier broadcasts makes index 0 below the one caused by the selection.
        shadowOf(app).clearBroadcastIntents();

        // Position 0 is Male, which differs from the Female default and so triggers a save.
        choose(profile, R.id.gender_spinner, 0);
        UserProfile saved = profiles.getLatestProfile();
        assertEquals(UserProfile.Gender.MALE, saved.getGender());
        assertEquals(UserProfile.ActivityLevel.SEDENTARY, saved.getActivityLevel());
        // male: 1646 * 1.2 = 1975 burnt, less 550
        assertEquals(1425, saved.getCalorieBudget());
        assertEquals("1425", profile.<TextView>findViewById(R.id.daily_burn).getText().toString());
        // Every saved change announces a widget refresh.
        assertEquals(WidgetProvider.ACTION_WIDGET_NEEDS_TO_REFRESH, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Only the labels change: 165 cm is 64.96 in, shown as 5 ft 5 in, and 0.5 kg is about 1.1
        // lbs.
        profile.findViewById(R.id.units_button).performClick();
        assertFalse(new CalorificSettings(app).getUseMetricUnits());
        assertEquals("5 ft 5 in", shown(profile, R.id.height_spinner));
        assertEquals("154.5 lbs", shown(profile, R.id.weight_spinner));
        assertEquals("Lose 1.1 lbs a week", shown(profile, R.id.goal_spinner));

        assertEquals(app.getString(R.string.activity_level_help_title), dialogHeadline(profile, R.id.activity_level_help_button));
        assertEquals(app.getString(R.string.daily_bugdet_help_title), dialogHeadline(profile, R.id.daily_burn_help_button));
    }

    @Test
    public void theLatestProfileIsShownAndAChangeKeepsItsWaterGoal() {
        new CalorificSettings(app).setUseMetricUnits(true);
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        // Dated a week ago with a stored budget of 2500 and a water goal of 6.
        profiles.saveProfileToDatabase(new UserProfile(lastWeek, UserProfile.Gender.MALE, 180f, 90f, 40,
                UserProfile.ActivityLevel.VERY_ACTIVE, 1f, 2500, 6, UserProfile.ChangeReason.PROFILE_CHANGE));

        ProfileActivity profile = open();
        assertEquals("Male", shown(profile, R.id.gender_spinner));
        assertEquals("90.0 kg", shown(profile, R.id.weight_spinner));
        assertEquals("Lose 1.0 kg a week", shown(profile, R.id.goal_spinner));
        assertEquals("Very active", shown(profile, R.id.activity_level_spinner));
        // The stored budget of 2500 is shown as saved, not recomputed on opening.
        assertEquals("2500", profile.<TextView>findViewById(R.id.daily_burn).getText().toString());

        // Position 4 is EXTRA_ACTIVE, and choosing it saves a new profile.
        choose(profile, R.id.activity_level_spinner, 4);
        UserProfile saved = profiles.getLatestProfile();
        assertEquals(UserProfile.ActivityLevel.EXTRA_ACTIVE, saved.getActivityLevel());
        // The new profile takes its water goal from the previous one rather than resetting it.
        assertEquals(6, saved.getWaterGoal());
        assertEquals(Integer.toString(saved.getCalorieBudget()), profile.<TextView>findViewById(R.id.daily_burn).getText().toString());
        // 1927 * 1.9 = 3661 burnt, less about 1100 for 1 kg a week
        assertEquals(2561, saved.getCalorieBudget(), 1);
    }
}
