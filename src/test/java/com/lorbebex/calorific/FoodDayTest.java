/*
 * Robolectric tests of the food model: the portions and calories of each colour and size, and the
 * totals, shares and grade that a FoodDay computes from its entries.
 */
package com.lorbebex.calorific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodDayTest {

    @Test
    public void portionsAndCaloriesPerColourAndSize() {
        // Rows GREEN, YELLOW, RED, WATER; columns TINY, SMALL, MEDIUM, LARGE.
        float[][] portions = {{0.5f, 1, 2, 3}, {0.5f, 1, 2, 3}, {1 / 3f, 1, 2, 4}, {0.5f, 1, 2, 4}};
        // RED TINY expects 66 for a third of a 200-calorie portion, so the fraction is dropped
        // rather than rounded up; WATER never adds calories.
        int[][] calories = {{25, 50, 100, 150}, {50, 100, 200, 300}, {66, 200, 400, 800}, {0, 0, 0, 0}};
        for (FoodType type : FoodType.values()) {
            for (FoodAmount amount : FoodAmount.values()) {
                FoodEntry entry = entry(TimeSlot.LUNCH, type, amount);
                // The tables are indexed by ordinal, so adding or reordering enum constants means
                // updating them.
                assertEquals(type + " " + amount, portions[type.ordinal()][amount.ordinal()], entry.getPortions(), 1e-6);
                assertEquals(type + " " + amount, calories[type.ordinal()][amount.ordinal()], entry.getCalories());
            }
        }
    }

    @Test
    public void dayTotalsPercentagesAndGrade() {
        FoodDay empty = new FoodDay(Calendar.getInstance(), 2000, 8);
        empty.addFoodEntry(entry(TimeSlot.LUNCH, FoodType.WATER, FoodAmount.LARGE));
        // A day holding only water counts as empty and grades 0. It reports 100 for RED's portion
        // share but 0 for its calorie share.
        assertTrue(empty.isEmpty());
        assertEquals(0f, empty.getGrade(), 0f);
        assertEquals(100, empty.getPercentageOfFoodType(FoodType.RED));
        assertEquals(0, empty.getCaloriePercentageOfFoodType(FoodType.RED));

        // FoodGrader's example: portions 5 green, 3 yellow, 2 red (4.5 stars), 250 Cal over the
        // budget (-0.5) and 6 of 8 water portions (-0.25).
        FoodDay day = new FoodDay(Calendar.getInstance(), 700, 8);
        FoodType[] types = {FoodType.GREEN, FoodType.GREEN, FoodType.YELLOW, FoodType.YELLOW, FoodType.RED, FoodType.WATER, FoodType.WATER};
        FoodAmount[] amounts = {FoodAmount.MEDIUM, FoodAmount.LARGE, FoodAmount.SMALL, FoodAmount.MEDIUM, FoodAmount.MEDIUM, FoodAmount.MEDIUM, FoodAmount.LARGE};
        for (int i = 0; i < types.length; i++) {
            day.addFoodEntry(entry(i == 0 ? TimeSlot.BREAKFAST : i < 3 ? TimeSlot.LUNCH : TimeSlot.DINNER, types[i], amounts[i]));
        }
        // Calories are 100 + 150 + 100 + 200 + 400 = 950, with water adding none. Breakfast holds
        // entry 0, lunch holds entries 1 and 2 for 250, and dinner holds the rest for 600.
        assertEquals(950, day.getTotalCalories());
        assertEquals(250, day.getCaloriesForTimeSlot(TimeSlot.LUNCH));
        assertEquals(600, day.getCaloriesForTimeSlot(TimeSlot.DINNER));
        // Green's 250 of 950 is 26.3 percent and red's 400 is 42.1, giving 26 and 42. Portion
        // shares leave water out: green has 5 and red 2 of 10 portions.
        assertEquals(26, day.getCaloriePercentageOfFoodType(FoodType.GREEN));
        assertEquals(42, day.getCaloriePercentageOfFoodType(FoodType.RED));
        assertEquals(50, day.getPercentageOfFoodType(FoodType.GREEN));
        assertEquals(20, day.getPercentageOfFoodType(FoodType.RED));
        assertEquals(3.75f, day.getGrade(), 1e-4);

        // All red, far over the budget: never below half a star.
        FoodDay red = new FoodDay(Calendar.getInstance(), 200, 0);
        red.addFoodEntry(entry(TimeSlot.DINNER, FoodType.RED, FoodAmount.LARGE));
        assertEquals(0.5f, red.getGrade(), 0f);
    }

    private static FoodEntry entry(TimeSlot slot, FoodType type, FoodAmount amount) {
        return new FoodEntry(Calendar.getInstance(), Calendar.getInstance(), slot, type, amount, null);
    }
}
