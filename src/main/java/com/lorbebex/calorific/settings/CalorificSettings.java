/*
 * Stores the app's user preferences and bookkeeping values in one private SharedPreferences file,
 * with a getter and setter pair per key. Each setter opens an editor and commits, and each getter
 * supplies its own default when the key was never written. The water goal is handled differently:
 * it lives in the user profile database rather than in preferences, so those methods go through
 * UserProfileTable and then ask the widget to refresh. The replication generation methods fulfil
 * ReplicationSettings with two integer keys in the same file.
 */
package com.lorbebex.calorific.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.caloriebudget.UserProfile;
import com.lorbebex.calorific.caloriebudget.UserProfileTable;
import com.lorbebex.calorific.reminders.ReminderScheduler;
import com.lorbebex.calorific.widget.WidgetProvider;
import com.lorbebex.common.sql.replication.ReplicationSettings;

import java.util.Date;
import java.util.Locale;

/**
 * Various settings that keep track of the state and preferences the application and its user.
 */
public class CalorificSettings implements ReplicationSettings {

    /**
     * Kept for the object's lifetime; every preference read and both database lookups go through
     * it.
     */
    private Context appContext;

    /**
     * Name of the single preferences file behind every key below; it is public, so the same file
     * can be opened outside this class.
     */
    public static final String SETTINGS_FILE_NAME = "CalorificSettings";

    private static final String KEY_FIRST_APPLICATION_START_TIME = "key_first_application_start_time";
    private static final String KEY_FIRST_APPLICATION_START_VERSION = "key_first_application_start_version";
    public static final String KEY_USE_METRIC_UNITS = "key_use_metric_units";
    private static final String KEY_SHOW_FIRST_TIME_INTRO_SCREEN = "key_show_first_time_intro_screen";
    public static final String KEY_CALORIFIC_ENABLE_REMINDERS = "key_calorific_enable_reminders";
    public static final String KEY_CALORIFIC_ENABLE_WATER_TRACKING = "key_calorific_enable_water_tracking";
    public static final String KEY_ENABLE_FACEBOOK_POSTING = "key_enable_facebook_posting";
    public static final String KEY_FACEBOOK_POSTING_FREQUENCY_IS_WEEKLY = "key_facebook_posting_frequency_is_weekly";
    private static final String KEY_CALORIFIC_WAKEUP_HOUR = "key_calorific_wakeup_hour";
    private static final String KEY_MAIN_DASHBOARD_BUTTON_CLICKED = "key_main_dashboard_button_clicked";

    /**
     * The key string is key_replication_generation, not key_calorific_ like the server key;
     * renaming either string would orphan values already saved on devices.
     */
    private static final String KEY_CALORIFIC_GENERATION = "key_replication_generation";
    private static final String KEY_CALORIFIC_SERVER_GENERATION = "key_calorific_server_generation";


    public CalorificSettings(Context context) {
        this.appContext = context;
    }

    public Date getFirstApplicationStartTime() {
        // -1 marks a value that was never set, so a stored time of exactly -1 ms would also read
        // back as null.
        long startTime = getCalorificPreferences().getLong(KEY_FIRST_APPLICATION_START_TIME, -1);
        if (startTime != -1) {
            return new Date(startTime);
        } else {
            return null;
        }
    }

    public void setFirstApplicationStartTime(Date firstApplicationStartTime) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        // A null date throws NullPointerException here; the time is kept as milliseconds since the
        // epoch.
        editor.putLong(KEY_FIRST_APPLICATION_START_TIME, firstApplicationStartTime.getTime());
        // commit() writes synchronously on the calling thread, and every setter in this class does
        // the same.
        editor.commit();
    }

    public String getFirstApplicationStartVersion() {
        // Null until setFirstApplicationStartVersion has stored a value.
        return getCalorificPreferences().getString(KEY_FIRST_APPLICATION_START_VERSION, null);
    }

    public void setFirstApplicationStartVersion(String firstApplicationStartVersion) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putString(KEY_FIRST_APPLICATION_START_VERSION, firstApplicationStartVersion);
        editor.commit();
    }

    public boolean getUseMetricUnits() {
        SharedPreferences preferences = getCalorificPreferences();
        boolean useMetricSystem = true;
        // On first read the locale decides, and the result is written back, so a later locale
        // change does not flip the unit choice.
        if (!preferences.contains(KEY_USE_METRIC_UNITS)) {
            useMetricSystem = useMetricUnitsBasedOnLocale();
            setUseMetricUnits(useMetricSystem);
        }
        // After the write above the key exists, so the stored value comes back and the default is
        // only a fallback.
        return preferences.getBoolean(KEY_USE_METRIC_UNITS, useMetricSystem);
    }

    private boolean useMetricUnitsBasedOnLocale() {
        // False only when the default locale's country is US or GB, e.g. en_GB gets imperial and
        // fr_FR gets metric; a locale with an empty country gets metric.
        boolean useMetricSystem =
            !Locale.getDefault().getCountry().equals(Locale.US.getCountry()) &&
            !Locale.getDefault().getCountry().equals(Locale.UK.getCountry());
        return useMetricSystem;
    }

    public void setUseMetricUnits(boolean useMetricUnits) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putBoolean(KEY_USE_METRIC_UNITS, useMetricUnits);
        editor.commit();
    }

    public boolean getShouldShowFirstTimeIntroScreen() {
        // Defaults to true, so the intro screen shows until something stores false.
        return getCalorificPreferences().getBoolean(KEY_SHOW_FIRST_TIME_INTRO_SCREEN, true);
    }

    public void setShouldShowFirstTimeIntroScreen(boolean shouldShowFirstTimeIntroScreen) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putBoolean(KEY_SHOW_FIRST_TIME_INTRO_SCREEN, shouldShowFirstTimeIntroScreen);
        editor.commit();
    }

    public SharedPreferences getCalorificPreferences() {
        // MODE_PRIVATE limits the file to this app; the framework hands back the same instance for
        // the same name, so calling this on every access is cheap.
        return appContext.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setRemindersEnabled(boolean enabled) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putBoolean(KEY_CALORIFIC_ENABLE_REMINDERS, enabled);
        editor.commit();
    }

    public boolean areRemindersEnabled() {
        // When never set, the default comes from ReminderScheduler's flag rather than from a
        // constant here.
        return getCalorificPreferences().getBoolean(KEY_CALORIFIC_ENABLE_REMINDERS, ReminderScheduler.FLAG_SHOW_REMINDERS_BY_DEFAULT.value());
    }

    public void setWaterTrackingEnabled(boolean enabled) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putBoolean(KEY_CALORIFIC_ENABLE_WATER_TRACKING, enabled);
        editor.commit();

        // Disabling also clears the goal to 0 glasses in the profile database; enabling leaves the
        // stored goal as it was.
        if (!enabled) {
            updateWaterGoal(0);
        }
    }

    public boolean isWaterTrackingEnabled() {
        return getCalorificPreferences().getBoolean(KEY_CALORIFIC_ENABLE_WATER_TRACKING, false);
    }

    public void setWakeupHour(int wakeupHour) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putInt(KEY_CALORIFIC_WAKEUP_HOUR, wakeupHour);
        editor.commit();
    }

    public int getWakeupHour() {
        // Hour of day as picked in the settings spinner, 8 when never set.
        return getCalorificPreferences().getInt(KEY_CALORIFIC_WAKEUP_HOUR, 8);
    }

    public void setFacebookPostingEnabled(boolean enabled) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putBoolean(KEY_ENABLE_FACEBOOK_POSTING, enabled);
        editor.commit();
    }

    public boolean isFacebookPostingEnabled() {
        return getCalorificPreferences().getBoolean(KEY_ENABLE_FACEBOOK_POSTING, false);
    }

    public void setFacebookPostingFrequencyIsWeekly(boolean weekly) {
        SharedPreferences preferences = getCalorificPreferences();
        Editor editor = preferences.edit();

        editor.putBoolean(KEY_FACEBOOK_POSTING_FREQUENCY_IS_WEEKLY, weekly);
        editor.commit();
    }

    public boolean getPostToFacebookWeekly() {
        // Defaults to weekly when never set.
        return getCalorificPreferences().getBoolean(KEY_FACEBOOK_POSTING_FREQUENCY_IS_WEEKLY, true);
    }

    @Override
    public int getReplicationGeneration() {
        return getCalorificPreferences().getInt(KEY_CALORIFIC_GENERATION, 0);
    }

    @Override
    public void incrementReplicationGeneration() {
        SharedPreferences prefs = getCalorificPreferences();
        Editor editor = prefs.edit();

        // Reads the current value (0 when absent) and stores one more, so the first call stores 1.
        editor.putInt(KEY_CALORIFIC_GENERATION, getReplicationGeneration() + 1);
        editor.commit();
    }

    public void setUserClickedMainDashboardButtonFlag() {
        SharedPreferences preferences = getCalorificPreferences();
        // Only the first call writes; later calls find true already stored and skip the commit.
        if (!preferences.getBoolean(KEY_MAIN_DASHBOARD_BUTTON_CLICKED, false)) {
            Editor editor = preferences.edit();

            editor.putBoolean(KEY_MAIN_DASHBOARD_BUTTON_CLICKED, true);
            editor.commit();
        }
    }

    public boolean hasUserEverClickedMainDashboardButton() {
        return getCalorificPreferences().getBoolean(KEY_MAIN_DASHBOARD_BUTTON_CLICKED, false);
    }

    @Override
    public int getLastServerGeneration() {
        // 0 until a server generation has been recorded.
        return getCalorificPreferences().getInt(KEY_CALORIFIC_SERVER_GENERATION, 0);
    }

    @Override
    public void setLastServerGeneration(int generation) {
        SharedPreferences prefs = getCalorificPreferences();
        Editor editor = prefs.edit();

        editor.putInt(KEY_CALORIFIC_SERVER_GENERATION, generation);
        editor.commit();
    }

    public int getWaterGoalInGlasses() {
        CalorificDatabase database = CalorificDatabase.getInstance(appContext);
        UserProfileTable profileTable = new UserProfileTable(database);

        // The profile holds twice the glass count, and integer division brings it back, e.g. 16
        // gives 8 glasses and 7 gives 3.
        return profileTable.getCurrentWaterGoal() / 2;
    }

    public void updateWaterGoal(int waterGoalInGlasses) {
        CalorificDatabase database = CalorificDatabase.getInstance(appContext);
        UserProfileTable profileTable = new UserProfileTable(database);

        // With no saved profile, a fresh copy of the default profile is used as the base.
        UserProfile currentProfile = profileTable.getLatestProfile();
        if (currentProfile == null) {
            currentProfile = UserProfile.createDefaultProfile();
        }
        // Stored doubled to match getWaterGoalInGlasses, e.g. 8 glasses becomes 16; a goal of 0
        // stores 0.
        currentProfile.setWaterGoal(waterGoalInGlasses * 2);
        // The timestamp is renewed before the save, so the saved profile carries the time of this
        // change.
        currentProfile.resetTimestampToNow();
        profileTable.saveProfileToDatabase(currentProfile);

        // Asks the widget to refresh once the profile is saved.
        WidgetProvider.requestUpdate(appContext);
    }
}
