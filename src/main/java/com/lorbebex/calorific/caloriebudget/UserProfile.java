/*
 * Holds one dated snapshot of the user's body data, activity level, goals and calorie budget,
 * along with why it was recorded and its uuid. The nested enums turn stored strings back into
 * values, and each parseString falls back to a fixed default; ActivityLevel can also be picked
 * from a raw multiplier. createDefaultProfile builds a profile dated at the epoch and passes it to
 * DailyCalorieBurnCalculator before returning it. Apart from that, the class only stores and
 * returns values.
 */
package com.lorbebex.calorific.caloriebudget;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * One version of the user's profile. Each change is saved as a new row with its own timestamp.
 */
public class UserProfile {

    public enum Gender {
        MALE, FEMALE;

        /**
         * The inverse of toString(), ignoring case. Anything else gives FEMALE, the default
         * profile's gender.
         */
        public static Gender parseString(String s) {
            // name() is compared, so a null or unknown string matches nothing and falls through;
            // for example "male" and "MALE" both give MALE.
            for (Gender gender : values()) {
                if (gender.name().equalsIgnoreCase(s)) {
                    return gender;
                }
            }
            return FEMALE;
        }
    }

    /**
     * Declared by rising multiplier, in the order of R.array.activity_level_values.
     */
    public enum ActivityLevel {
        SEDENTARY(1.2f),
        LIGHTLY_ACTIVE(1.375f),
        MODERATELY_ACTIVE(1.55f),
        VERY_ACTIVE(1.725f),
        EXTRA_ACTIVE(1.9f);

        public final float activityMultiplier;

        private ActivityLevel(float activityMultiplier) {
            this.activityMultiplier = activityMultiplier;
        }

        /**
         * The inverse of toString(), ignoring case. Anything else gives SEDENTARY.
         */
        public static ActivityLevel parseString(String s) {
            // Works like Gender.parseString: "very_active" gives VERY_ACTIVE, while null or an
            // unknown name gives SEDENTARY.
            for (ActivityLevel level : values()) {
                if (level.name().equalsIgnoreCase(s)) {
                    return level;
                }
            }
            return SEDENTARY;
        }

        /**
         * Returns the level whose multiplier is nearest to the given one.
         */
        public static ActivityLevel findClosestLevel(float multiplier) {
            ActivityLevel closest = SEDENTARY;
            for (ActivityLevel level : values()) {
                // The compare is strict, so on a tie the level declared earlier, which has the
                // lower multiplier, is kept; a NaN multiplier never compares smaller and gives
                // SEDENTARY. Example: 1.5 is 0.05 from 1.55 and 0.125 from 1.375, so
                // MODERATELY_ACTIVE wins.
                if (Math.abs(level.activityMultiplier - multiplier) < Math.abs(closest.activityMultiplier - multiplier)) {
                    closest = level;
                }
            }
            return closest;
        }
    }

    /**
     * The ordinal is stored in the database, so the order must not change.
     */
    public enum ChangeReason {
        PROFILE_CHANGE, WEIGHT_CHANGE
    }

    /**
     * Used while no profile is saved. It is shared and mutable, and is always the oldest profile.
     */
    public static final UserProfile DEFAULT_PROFILE = createDefaultProfile();

    private Calendar timestamp;
    private Gender gender;
    private float heightInCm;
    private float weightInKg;
    private int ageInYears;
    private ActivityLevel activityLevel;
    /**
     * Left at 0 by both constructors; only the setter changes it.
     */
    private float activityLevelMultiplierOverride;
    private float weightLossGoal;
    private int calorieBudget;
    private int waterGoal;
    private ChangeReason changeReason;
    /**
     * Null until setUuid is called, since neither constructor sets it.
     */
    private UUID uuid;

    public UserProfile() {
    }

    /**
     * Sets every field except the multiplier override and the uuid.
     */
    public UserProfile(Calendar timestamp, Gender gender, float heightInCm, float weightInKg, int ageInYears,
            ActivityLevel activityLevel, float weightLossGoal, int calorieBudget, int waterGoal,
            ChangeReason changeReason) {
        this.timestamp = timestamp;
        this.gender = gender;
        this.heightInCm = heightInCm;
        this.weightInKg = weightInKg;
        this.ageInYears = ageInYears;
        this.activityLevel = activityLevel;
        this.weightLossGoal = weightLossGoal;
        this.calorieBudget = calorieBudget;
        this.waterGoal = waterGoal;
        this.changeReason = changeReason;
    }

    public static UserProfile createDefaultProfile() {
        Calendar epoch = Calendar.getInstance();
        epoch.setTimeInMillis(0);
        UserProfile profile = new UserProfile(epoch, Gender.FEMALE, 165f, 70f, 30, ActivityLevel.SEDENTARY,
                0.5f, 0, 0, ChangeReason.PROFILE_CHANGE);
        // Runs after every other field is set, so the calculator sees the finished default values,
        // including the budget of 0 passed above; whatever it changes on the profile is kept in
        // DEFAULT_PROFILE.
        DailyCalorieBurnCalculator.updateDailyCalorieBurnForProfile(profile);
        return profile;
    }

    /**
     * Returns the held Calendar itself, so a caller that changes it also changes this profile's
     * timestamp.
     */
    public Calendar getTimestamp() {
        return timestamp;
    }

    /**
     * Builds a new Calendar on each call, so a Calendar obtained earlier from getTimestamp keeps
     * its old value.
     */
    public void setTimestamp(Date date) {
        timestamp = Calendar.getInstance();
        timestamp.setTime(date);
    }

    /**
     * Also a new Calendar, set to the current instant in the default time zone.
     */
    public void resetTimestampToNow() {
        timestamp = Calendar.getInstance();
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public ActivityLevel getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(ActivityLevel activityLevel) {
        this.activityLevel = activityLevel;
    }

    public float getActivityLevelMultiplierOverride() {
        return activityLevelMultiplierOverride;
    }

    public void setActivityLevelMultiplierOverride(float activityLevelMultiplierOverride) {
        this.activityLevelMultiplierOverride = activityLevelMultiplierOverride;
    }

    public float getWeightInKg() {
        return weightInKg;
    }

    public void setWeightInKg(float weightInKg) {
        this.weightInKg = weightInKg;
    }

    public float getHeightInCm() {
        return heightInCm;
    }

    public void setHeightInCm(float heightInCm) {
        this.heightInCm = heightInCm;
    }

    public int getAgeInYears() {
        return ageInYears;
    }

    public void setAgeInYears(int ageInYears) {
        this.ageInYears = ageInYears;
    }

    public float getWeightLossGoal() {
        return weightLossGoal;
    }

    public void setWeightLossGoal(float weightLossGoal) {
        this.weightLossGoal = weightLossGoal;
    }

    public int getCalorieBudget() {
        return calorieBudget;
    }

    public void setCalorieBudget(int calorieBudget) {
        this.calorieBudget = calorieBudget;
    }

    public int getWaterGoal() {
        return waterGoal;
    }

    public void setWaterGoal(int waterGoal) {
        this.waterGoal = waterGoal;
    }

    public ChangeReason getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(ChangeReason changeReason) {
        this.changeReason = changeReason;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
