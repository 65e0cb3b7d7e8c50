/*
 * Records analytics milestones for one user. The first app open stores the start time and app
 * version in settings and sends an acquisition event. Each recorded food item reads the total
 * entry count to decide whether the activation or retention event fires. Those two events compare
 * against the version stored at first open, so onUserOpenedApp must have run earlier for either of
 * them to fire.
 */
package com.lorbebex.calorific.metrics;

import android.content.Context;

import com.lorbebex.calorific.CalorificApplication;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodEntriesStats;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.settings.CalorificSettings;

import java.util.Date;

@SuppressWarnings("unused")
public class BusinessMetricsEventGenerator {

    private final Context appContext;

    public BusinessMetricsEventGenerator(Context appContext) {
        this.appContext = appContext;
    }


    public void onUserOpenedApp() {
        CalorificSettings settings = new CalorificSettings(appContext);
        // The stored first start time is the acquired marker; once it is set, later opens skip
        // this block, so UserAcquired is sent at most once per settings store.
        boolean userHasBeenAcquired = settings.getFirstApplicationStartTime() != null;
        if (!userHasBeenAcquired) {
            settings.setFirstApplicationStartTime(new Date());
            String firstVersionName = CalorificApplication.getVersionName(appContext);
            settings.setFirstApplicationStartVersion(firstVersionName);
            FlurryMetricsUtils.trackSimpleEvent("UserAcquired");
        }
    }

    public void onUserRecordedFoodItem() {
        CalorificDatabase database = CalorificDatabase.getInstance(appContext);
        int totalNumberOfEntries = new FoodEntriesStats(new FoodEntriesTable(database)).getTotalEntriesCount();
        maybeTriggerUserActivatedEvent(totalNumberOfEntries);
        maybeTriggerUserRetainedEvent(totalNumberOfEntries);

        FlowMetricsEventGenerator.onUserRecordedFoodItem();

    }

    private void maybeTriggerUserActivatedEvent(int totalNumberOfEntries) {
        // Matches the count exactly, so the event is sent on the fifth entry only; at 4 or 6
        // entries nothing fires.
        if (totalNumberOfEntries == 5 && isUserStillUsingSameVersion()) {
            FlurryMetricsUtils.trackSimpleEvent("UserActivated");
        }
    }

    private void maybeTriggerUserRetainedEvent(int totalNumberOfEntries) {
        // Same exact-match rule as activation, at the twentieth entry.
        if (totalNumberOfEntries == 20 && isUserStillUsingSameVersion()) {
            FlurryMetricsUtils.trackSimpleEvent("UserRetained");
        }
    }


    private boolean isUserStillUsingSameVersion() {
        CalorificSettings settings = new CalorificSettings(appContext);
        String firstStartVersion = settings.getFirstApplicationStartVersion();
        // A missing first-start version, as when onUserOpenedApp never ran, counts as a different
        // version, so neither milestone event fires.
        if (firstStartVersion == null) {
            return false;
        }

        String versionName = CalorificApplication.getVersionName(appContext);
        return firstStartVersion.equals(versionName);

    }
}
