/*
 * Broadcasts a change of the imperial-units setting to Calorific or to CardioTrainer, each with
 * its own intent action and a shared boolean extra. Both methods send only when running in the
 * Noom package, and do nothing elsewhere.
 */
package com.lorbebex.noom;

import android.content.Context;
import android.content.Intent;

public class SettingsSynchronizationUtils {

    public static final String CALORIFIC_SETTINGS_CHANGED_INTENT_ACTION = "com.lorbebex.calorific.SettingsChanged";
    public static final String CARDIO_TRAINER_SETTINGS_CHANGED_INTENT_ACTION = "com.lorbebex.CardioTrainer.SettingsChanged";
    /**
     * Both broadcasts use this one extra key, so receivers in either app read the value under the
     * same name.
     */
    public static final String EXTRA_USE_IMPERIAL_UNITS = "com.lorbebex.calorific.EXTRA_USE_IMPERIAL_UNITS";

    public static void maybeNotifyCalorificToUseImperialUnits(Context context, boolean useImperialUnits) {
        // Only the Noom app broadcasts the unit setting to Calorific.
        if (NoomIntegrationUtils.isNoomPackage(context)) {
            Intent calorificSettingsChangedIntent = new Intent(SettingsSynchronizationUtils.CALORIFIC_SETTINGS_CHANGED_INTENT_ACTION)
                    .putExtra(SettingsSynchronizationUtils.EXTRA_USE_IMPERIAL_UNITS, useImperialUnits);
            // Sent as an implicit broadcast that is matched by its action alone.
            context.sendBroadcast(calorificSettingsChangedIntent);
        }
    }

    public static void maybeNotifyCardioTrainerToUseImperialUnits(Context context, boolean useImperialUnits) {
        // Only the Noom app broadcasts the unit setting to CardioTrainer.
        if (NoomIntegrationUtils.isNoomPackage(context)) {
            Intent cardioTrainerSettingsChangedIntent = new Intent(SettingsSynchronizationUtils.CARDIO_TRAINER_SETTINGS_CHANGED_INTENT_ACTION)
                    .putExtra(SettingsSynchronizationUtils.EXTRA_USE_IMPERIAL_UNITS, useImperialUnits);
            context.sendBroadcast(cardioTrainerSettingsChangedIntent);
        }
    }
}
