/*
 * Assigns each installation to one experiment candidate by a uniform random draw on first use and
 * stores the chosen enum name. Every later check compares against that stored name.
 */
package com.lorbebex.common.monetization;

import android.content.Context;

import com.lorbebex.common.android.utils.PreferenceFileHelper;

import java.util.Random;

/**
 * Picks one candidate experiment per installation. Only the chosen experiment is active.
 */
public class ExperimentChooser
{
    public static enum Candidate
    {
        DASHBOARD_NOOM_PRO_SUBSCRIPTION_PROMO, HISTORY_SCREENS_PRO_PROMO
    }

    private static final String KEY_CHOSEN_EXPERIMENT = "key_chosen_experiment";

    /**
     * The candidate is picked at random on the first call and kept in the global preferences, so
     * later calls give the same answer.
     */
    public static boolean isExperimentActive(Context context, Candidate candidate)
    {
        PreferenceFileHelper preferences = PreferenceFileHelper.getGlobalPreferenceHelper(context);
        String chosen = preferences.getString(KEY_CHOSEN_EXPERIMENT, null);
        if (chosen == null)
        {
            Candidate[] candidates = Candidate.values();
            // Each candidate is chosen with probability 1/length; with the two candidates here
            // that is one half each.
            chosen = candidates[new Random().nextInt(candidates.length)].name();
            preferences.setString(KEY_CHOSEN_EXPERIMENT, chosen);
        }
        // Names are compared, so renaming a constant makes an existing stored choice match no
        // candidate, and every experiment is then inactive.
        return candidate.name().equals(chosen);
    }
}
