package com.lorbebex.calorific.caloriebudget;

import android.util.Log;

import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.common.unitConversion.WeightConversionUtils;

public class DailyCalorieBurnCalculator {
    /*
    BMR (kcal) =
    ---> 	Man: [ 66 + (13.7 * weight in kg) + (5 * height in cm) – (6.8 * age in years) ]
    ---> 	Woman: [ 655 + (9.6 * weight in kg) + (1.8 * height in cm) – (4.7 * age in years ) ]

    daily _burn_ (kcal) = activity level multiplier x BMR

    daily _budget_ (kcal)=
    daily _burn_ - (daily goal of weekly weight loss, in kcal)	*/

    private final static float EXERCISE_TO_TOTAL_DAILY_BURN_FACTOR = 1.5f;

    /**
     * Recomputes the daily budget and stores it on the profile; the daily burn itself is not
     * stored. Only the budget field of the profile is written.
     */
    public void updateDailyCalorieBurn(UserProfile profile)
    {
        int dailyCalorieBurn = getDailyCalorieBurn(
                profile.getWeightInKg(),
                profile.getHeightInCm(),
                profile.getAgeInYears(),
                profile.getGender(),
                profile.getActivityLevel(),
                profile.getActivityLevelMultiplierOverride());

        // The weight loss goal is a weekly amount, so this is the share of it to subtract each
        // day.
        int dailyCalorieAdjustmentFromWeightLossGoal = convertWeightLossGoalToDailyCalorieBurn(profile.getWeightLossGoal());

        int dailyCalorieBudget = dailyCalorieBurn - dailyCalorieAdjustmentFromWeightLossGoal;

        profile.setCalorieBudget(dailyCalorieBudget);
    }

    private int convertWeightLossGoalToDailyCalorieBurn(float weightLossGoalInKg) {
        float weightLossGoalInCal = WeightConversionUtils.convertKgToCalories(weightLossGoalInKg);
        // Spreads the weekly goal over seven days; the int cast drops any fraction of a calorie.
        return (int)(weightLossGoalInCal / 7f);
    }

    private int getDailyCalorieBurn(float weightInKg,
                                     float heightInCm,
                                     int ageInYears,
                                     UserProfile.Gender gender,
                                     UserProfile.ActivityLevel activityLevel,
                                    float activityLevelMultiplierOverride) {
        int bMR = getBMR(weightInKg, heightInCm, ageInYears, gender);

        float activityLevelMultiplier;

        // Only a positive override counts; zero or a negative value falls back to the multiplier
        // of the stored activity level.
        if (activityLevelMultiplierOverride > 0f) {
            activityLevelMultiplier = activityLevelMultiplierOverride;
        }
        else {
            activityLevelMultiplier = activityLevel.activityMultiplier;
        }

        // Truncated to int, so the result is always rounded toward zero.
        return (int)(bMR * activityLevelMultiplier);
    }

    /**
     * Derives an activity multiplier from a day's exercise burn and stores it on the profile.
     * Returns true only when the level or the override actually changed, so callers can skip
     * saving otherwise.
     */
    public boolean updateActivityLevel(UserProfile profile, float dailyExerciseCalorieBurn) {
        float bmr = getBMR(profile.getWeightInKg(),
                    profile.getHeightInCm(),
                    profile.getAgeInYears(),
                    profile.getGender());

        /*Now work out what the activity level multiplier was in order to generate the given dailyCalorieBurn
          dailyCalorieBurn = bmr * activityLevelMultiplier
          We want, then, to work out the activityLevelMultiplier.
          However, we know that dailyCalorieBurn is total calories burned in the day, which is a combination of BMR AND
           exercise burn.
           dailyCalorieBurn = bmr * activityLevelMultiplier + (dailyExerciseCalorieBurn * EXERCISE_TO_TOTAL_DAILY_BURN_FACTOR)

             by substituting activityLevelMultiplier * bmr for dailyCalorieBurn.

             Finally, now the level we are considering it that of "sedentary" - i.e. just BMR! so:

             activityLevelMultiplier * bmr = SEDENTARY multiplier * bmr + (dailyExerciseCalorieBurn * EXERCISE_TO_TOTAL_DAILY_BURN_FACTOR);

             Simplifying:

             activityLevelMultiplier  = (SEDENTARY multiplier * bmr + (exerciseBurn*EXERCISE_TO_TOTAL_DAILY_BURN_FACTOR)) / bmr;
         */

        if (bmr > 0.00001f) {
            // Worked example: with a BMR of 1858 and 300 kcal of exercise, the exercise adds 450
            // kcal, so the multiplier is the sedentary one plus 450 / 1858, about 0.24.
            float activityLevelMultiplier = ((UserProfile.ActivityLevel.SEDENTARY.activityMultiplier * bmr) + (dailyExerciseCalorieBurn * EXERCISE_TO_TOTAL_DAILY_BURN_FACTOR)) / bmr;
            DebugUtils.debugVLog(Log.DEBUG, "WeighLossDataReceiver", "bmr: " + String.valueOf(bmr) + "\n" +
                    ", dailyExerciseCalorieBurn: " + String.valueOf(dailyExerciseCalorieBurn)
            + "\n, activityMultiplier: " + String.valueOf(activityLevelMultiplier));

            // The snapped level is kept for display, while the exact multiplier is stored as the
            // override that getDailyCalorieBurn uses.
            UserProfile.ActivityLevel closestLevel = UserProfile.ActivityLevel.findClosestLevel(activityLevelMultiplier);

            // Exact float comparison, so any change in the multiplier counts as an update.
            if (!closestLevel.equals(profile.getActivityLevel()) || activityLevelMultiplier != profile.getActivityLevelMultiplierOverride()) {
                profile.setActivityLevel(closestLevel);
                profile.setActivityLevelMultiplierOverride(activityLevelMultiplier);
                return true;
            }

        }

        // A BMR at or below zero leaves the profile untouched, since the division above would be
        // meaningless.
        return false;
    }

    /**
     * Any gender other than MALE gets the second formula. Example for a man of 80 kg, 180 cm and
     * 30 years: 66 + 1096 + 900 - 204 = 1858.
     */
    private int getBMR(float weightInKg, float heightInCm, int ageInYears, UserProfile.Gender gender) {
        if (gender.equals(UserProfile.Gender.MALE))
            return (int)(66f + (13.7f * weightInKg) + (5f * heightInCm) - (6.8f * ageInYears));
        else return (int)(655f + (9.6f * weightInKg) + (1.8f * heightInCm) - (4.7f * ageInYears));

    }

    public static void updateDailyCalorieBurnForProfile(UserProfile profile) {
        new DailyCalorieBurnCalculator().updateDailyCalorieBurn(profile);
    }
}
