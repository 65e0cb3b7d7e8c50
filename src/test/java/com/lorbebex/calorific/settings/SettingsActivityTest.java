/*
 * Drives SettingsActivity under Robolectric and checks each control against CalorificSettings, the
 * UserProfile table, scheduled alarms, help dialogs and the Facebook sign-in path. Each test seeds
 * CalorificSettings first, then open() builds the activity and idles the main looper so posted
 * work has run before views are read. Spinner choices go through choose(), which idles again, and
 * help buttons are checked with dialogFrom(); newestSavedWaterGoal() reads back what the activity
 * wrote. The database singleton is cleared before and closed after each test, so rows never carry
 * over.
 */
package com.lorbebex.calorific.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.dashboard.DashboardActivity;
import com.lorbebex.calorific.facebook.FacebookPostScheduler;
import com.lorbebex.facebook.FacebookManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activity, so values set here are what the activity
     * reads, and its writes are read back through it.
     */
    private final CalorificSettings settings = new CalorificSettings(app);

    // The database singleton would keep the previous test's file.
    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @After
    public void closeTheDatabase() {
        CalorificDatabase.getInstance(app).close();
    }

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CheckBox box(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Selection listeners run from posted messages, so the looper is idled before the caller
     * asserts on what the listener stored.
     */
    private static void choose(Activity activity, int spinnerId, int position) {
        spinner(activity, spinnerId).setSelection(position);
        idle();
    }

    /**
     * Precondition: the button must open a dialog with the simple dialog headline view. Only the
     * latest dialog is taken, so an earlier one still open is not the one checked.
     */
    private static View dialogFrom(Activity activity, int buttonId, int headlineId) {
        activity.findViewById(buttonId).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(activity.getString(headlineId), ((TextView) dialog.findViewById(R.id.simple_dialog_headline)).getText().toString());
        return dialog;
    }

    // Rows saved within one second share their time, so the newest is found by id.
    private int newestSavedWaterGoal() {
        // Expects at least one UserProfile row; in these tests each water-goal change saves one.
        Cursor cursor = CalorificDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT waterGoal FROM UserProfile ORDER BY id DESC LIMIT 1", null);
        cursor.moveToFirst();
        int waterGoal = cursor.getInt(0);
        cursor.close();
        return waterGoal;
    }

    @Test
    public void eachSettingIsShownFromAndStoredToCalorificSettings() {
        // Each value is set opposite to what a click will flip it to, so the assertions below show
        // both that the screen reads the setting and that it writes it.
        settings.setUseMetricUnits(false);
        settings.setRemindersEnabled(true);
        settings.setWakeupHour(7);
        settings.setFacebookPostingFrequencyIsWeekly(false);
        SettingsActivity activity = open();
        assertFalse(box(activity, R.id.units_checkbox).isChecked());
        assertTrue(box(activity, R.id.notifications_checkbox).isChecked());
        assertFalse(box(activity, R.id.watertracking_checkbox).isChecked());
        assertFalse(activity.findViewById(R.id.water_goal).isShown());
        // The spinner position equals the hour: hour 7 shows at position 7, and choosing position
        // 5 below stores hour 5.
        assertEquals(7, spinner(activity, R.id.wakeup_hour_spinner).getSelectedItemPosition());
        assertFalse(box(activity, R.id.facebook_checkbox).isChecked());
        assertFalse(activity.findViewById(R.id.facebook_frequency).isShown());

        box(activity, R.id.units_checkbox).performClick();
        box(activity, R.id.notifications_checkbox).performClick();
        assertTrue(settings.getUseMetricUnits());
        assertFalse(settings.areRemindersEnabled());

        box(activity, R.id.watertracking_checkbox).performClick();
        // Idled so the posted visibility change and the profile save are done before the checks.
        idle();
        assertTrue(settings.isWaterTrackingEnabled());
        assertTrue(activity.findViewById(R.id.water_goal).isShown());
        choose(activity, R.id.water_goal_spinner, 3);
        assertEquals("3 glasses", spinner(activity, R.id.water_goal_spinner).getSelectedItem());
        // Position 3 shows "3 glasses" but stores 6; the other test stores 12 glasses as 24, so
        // the saved goal is twice the glasses shown.
        assertEquals(6, newestSavedWaterGoal());

        choose(activity, R.id.wakeup_hour_spinner, 5);
        assertEquals(5, settings.getWakeupHour());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Reminders were switched off above, and after the hour changes the test expects no alarm
        // to be scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        box(activity, R.id.facebook_checkbox).performClick();
        idle();
        assertTrue(settings.isFacebookPostingEnabled());
        // Enabling posting schedules an alarm whose PendingIntent carries the Facebook post
        // action.
        assertEquals(FacebookPostScheduler.FACEBOOK_POST_INTENT_ACTION,
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        assertTrue(activity.findViewById(R.id.facebook_frequency).isShown());
        // Daily shows first because the frequency was set to not weekly; choosing position 1 then
        // stores weekly.
        assertEquals(activity.getString(R.string.daily), spinner(activity, R.id.facebook_frequency_spinner).getSelectedItem());
        choose(activity, R.id.facebook_frequency_spinner, 1);
        assertTrue(settings.getPostToFacebookWeekly());

        // leaving water tracking off hides the goal and clears it
        box(activity, R.id.watertracking_checkbox).performClick();
        idle();
        assertFalse(activity.findViewById(R.id.water_goal).isShown());
        // Turning tracking off saves a new profile row with a goal of 0, which is why the newest
        // row is the one read.
        assertEquals(0, newestSavedWaterGoal());

        dialogFrom(activity, R.id.watertracking_help_button, R.string.water_tracking_title);
        View facebookHelp = dialogFrom(activity, R.id.facebook_help_button, R.string.facebook_info_title);
        // The Facebook help dialog is expected to hold exactly one view in its pie chart
        // container.
        assertEquals(1, ((ViewGroup) facebookHelp.findViewById(R.id.facebook_preview_pie_chart)).getChildCount());
        View howTo = dialogFrom(activity, R.id.widget_settings_show_dialog_button, R.string.widget_howto_header_calorific);
        ViewGroup howToContent = howTo.findViewById(R.id.simple_dialog_scrollview);
        // The how-to text is laid out as views in the scroll view, the first child holding the
        // first paragraph.
        assertEquals(app.getString(R.string.widget_howto_p1), ((TextView) howToContent.getChildAt(0)).getText().toString());
    }

    @Test
    public void aWaterGoalAboveTheOfferedGlassesIsShownAndKept() {
        settings.setWaterTrackingEnabled(true);
        settings.updateWaterGoal(12);
        SettingsActivity activity = open();
        // 12 is above what the spinner offers, yet it is shown, and opening the screen leaves the
        // stored 24 as it was.
        assertEquals("12 glasses", spinner(activity, R.id.water_goal_spinner).getSelectedItem());
        assertEquals(24, newestSavedWaterGoal());
    }

    @Test
    public void leavingWithPostingOnAsksFacebookAndASuccessOpensTheDashboardWithItsToast() {
        settings.setFacebookPostingEnabled(true);
        // No Facebook session is stored yet, so leaving with posting on is refused.
        SettingsActivity refused = open();
        refused.findViewById(R.id.top_bar_back_button_calorific).performClick();
        idle();
        assertEquals(app.getString(R.string.facebook_login_failure_message), ShadowToast.getTextOfLatestToast());
        assertFalse(box(refused, R.id.facebook_checkbox).isChecked());
        assertFalse(settings.isFacebookPostingEnabled());
        // A refusal turns posting off and keeps the screen open; the next back press then finishes
        // it, with nothing left to ask.
        assertFalse(refused.isFinishing());
        refused.findViewById(R.id.top_bar_back_button_calorific).performClick();
        assertTrue(refused.isFinishing());

        // Storing a token in the session preferences makes the second attempt count as signed in,
        // so its back press finishes at once.
        app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit().putString("access_token", "saved").commit();
        settings.setFacebookPostingEnabled(true);
        SettingsActivity signedIn = open();
        signedIn.findViewById(R.id.top_bar_back_button_calorific).performClick();
        assertTrue(signedIn.isFinishing());

        // what FacebookManager calls once an authorization succeeds
        FacebookManager.OnPublishingAuthorizedListener controller = ReflectionHelpers.getField(signedIn, "facebookSettingsController");
        // The listener is called by hand, since no real login runs in the test.
        controller.onPublishingAuthorized();
        Intent dashboardIntent = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboardIntent.getComponent().getClassName());
        int toasts = ShadowToast.shownToastCount();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup();
        // The dashboard shows the success toast because of the intent it was started with.
        assertEquals(app.getString(R.string.facebook_login_success_message), ShadowToast.getTextOfLatestToast());
        dashboard.pause().resume();
        // Pausing and resuming adds no toast: the count stays one above what it was before the
        // dashboard was built.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
