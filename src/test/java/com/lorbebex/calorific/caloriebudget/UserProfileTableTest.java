/*
 * Saves two profiles, ten and two days old, and reads them back by day, as the latest, as the
 * current budget and water goal, as a fallback for a date before both, and as the full list.
 * Budgets are filled by the calculator's instance form and static form before saving, and the
 * expected figures are worked in the comments.
 */
package com.lorbebex.calorific.caloriebudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTableTest {

    @Before
    public void freshDatabase() {
        // The app keeps one database per process; each test has its own files.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void savedProfilesComeBackByDayWithTheirBudgets() {
        UserProfileTable table = new UserProfileTable(CalorificDatabase.getInstance(RuntimeEnvironment.getApplication()));
        // As the profile screen builds it: BMR 66 + 1096 + 900 - 204 = 1858, x 1.55 = 2879,
        // less 0.5 kg a week (550 Cal a day).
        UserProfile man = new UserProfile(daysAgo(10), UserProfile.Gender.MALE, 180, 80, 30,
                UserProfile.ActivityLevel.MODERATELY_ACTIVE, 0.5f, 0, 0, UserProfile.ChangeReason.PROFILE_CHANGE);
        // Writes the budget into the profile in place, which replaces the 0 passed to the
        // constructor.
        new DailyCalorieBurnCalculator().updateDailyCalorieBurn(man);
        assertEquals(2329, man.getCalorieBudget());
        table.saveProfileToDatabase(man);
        // BMR 655 + 672 + 297 - 141 = 1483, x 1.2 = 1779, less 550.
        UserProfile woman = new UserProfile(daysAgo(2), UserProfile.Gender.FEMALE, 165, 70, 30,
                UserProfile.ActivityLevel.SEDENTARY, 0.5f, 0, 6, UserProfile.ChangeReason.WEIGHT_CHANGE);
        // The static form must give the same result as the instance form.
        DailyCalorieBurnCalculator.updateDailyCalorieBurnForProfile(woman);
        assertEquals(1229, woman.getCalorieBudget());
        table.saveProfileToDatabase(woman);

        // Five days ago falls between the two saves, so the profile from ten days ago is still the
        // one in effect.
        UserProfile read = table.getProfileForDay(daysAgo(5));
        assertEquals(UserProfile.Gender.MALE, read.getGender());
        assertEquals(UserProfile.ActivityLevel.MODERATELY_ACTIVE, read.getActivityLevel());
        assertEquals(80f, read.getWeightInKg(), 0f);
        assertEquals(2329, read.getCalorieBudget());
        // Compared through the SQL datetime format, so only the precision that format keeps has to
        // match.
        assertEquals(SqlDateUtils.getSQLDateTimeString(man.getTimestamp()), SqlDateUtils.getSQLDateTimeString(read.getTimestamp()));
        assertNotNull(read.getUuid());
        // The two-day-old save is the latest, and it carries water goal 6 and budget 1229.
        assertEquals(UserProfile.ChangeReason.WEIGHT_CHANGE, table.getLatestProfile().getChangeReason());
        assertEquals(1229, table.getCurrentCalorieBudget());
        assertEquals(6, table.getCurrentWaterGoal());
        // Eleven days ago comes before every save, so the default profile's budget is returned.
        assertEquals(UserProfile.DEFAULT_PROFILE.getCalorieBudget(), table.getCalorieBudgetForDate(daysAgo(11)));
        ArrayList<UserProfile> all = table.getAllUserProfiles();
        // The two saves plus the default give three, with the default itself appended last.
        assertEquals(3, all.size());
        assertSame(UserProfile.DEFAULT_PROFILE, all.get(2));
    }

    /**
     * Unlike the history test, this keeps the current time of day.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return day;
    }
}
