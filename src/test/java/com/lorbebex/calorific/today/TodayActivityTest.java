/*
 * Checks that TodayActivity shows a chosen day from the database and that tapping a meal starts
 * LogMealActivity for that day and slot. The day view covers per-meal calories and items, a meal
 * picture, the star grade, portion shares, budget rows and the water goal. The test seeds a
 * profile, four food entries and a dinner picture, then builds the activity with that day as an
 * extra. The helpers find, text, children and star all read from the today field, so it must point
 * at the activity under test. A stop-and-restart cycle checks that changes made elsewhere appear
 * when the screen is returned to.
 */
package com.lorbebex.calorific.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.caloriebudget.UserProfile;
import com.lorbebex.calorific.caloriebudget.UserProfileTable;
import com.lorbebex.calorific.logmeal.LogMealActivity;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.sql.SqlDateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TodayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read by every helper and reassigned whenever a new activity is built.
     */
    private Activity today;

    @Before
    public void freshDatabase() {
        // The app keeps one database per process; each test has its own files.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void showsTheDayAndStartsLogMealForATappedSlot() throws Exception {
        Calendar day = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        day.add(Calendar.DATE, -3);
        // The profile is dated a week before the shown day, so it is already in force on that day.
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DATE, -7);
        CalorificDatabase db = CalorificDatabase.getInstance(app);
        new UserProfileTable(db).saveProfileToDatabase(new UserProfile(before, UserProfile.Gender.MALE, 180, 80, 30,
                UserProfile.ActivityLevel.SEDENTARY, 0, 1000, 8, UserProfile.ChangeReason.PROFILE_CHANGE));
        FoodEntriesTable entries = new FoodEntriesTable(db);
        FoodType[] types = {FoodType.GREEN, FoodType.WATER, FoodType.RED, FoodType.YELLOW};
        FoodAmount[] amounts = {FoodAmount.MEDIUM, FoodAmount.LARGE, FoodAmount.SMALL, FoodAmount.SMALL};
        // Entries 0 and 1 (green medium, water large) go to breakfast and 2 and 3 (red small,
        // yellow small) go to lunch, giving breakfast 100 Cal and lunch 300 Cal with two items.
        for (int i = 0; i < 4; i++) {
            entries.saveFoodEntryToDatabase(new FoodEntry(Calendar.getInstance(), day,
                    i < 2 ? TimeSlot.BREAKFAST : TimeSlot.LUNCH, types[i], amounts[i], null));
        }
        File picture = new File(app.getFilesDir(), "dinner.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real image is written so the dinner slot, which has no food entries, has a picture
            // that can be loaded.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        entries.savePictureForDayAndTimeSlot(day, TimeSlot.DINNER, Uri.fromFile(picture).toString());
        CalorificSettings settings = new CalorificSettings(app);
        settings.setWaterTrackingEnabled(true);
        // Two hours after waking up is the morning snack.
        settings.setWakeupHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 22) % 24);

        ActivityController<TodayActivity> controller = Robolectric.buildActivity(TodayActivity.class,
                new Intent(app, TodayActivity.class).putExtra("EXTRA_CURRENT_DATE", day.getTimeInMillis())).setup();
        today = controller.get();

        assertEquals("100 Cal", text(R.id.today_breakfast, R.id.today_meal_calories));
        assertEquals("300 Cal", text(R.id.today_lunch, R.id.today_meal_calories));
        assertEquals(2, children(R.id.today_lunch, R.id.today_food_items));
        assertEquals(View.VISIBLE, find(R.id.today_dinner, R.id.today_meal_picture).getVisibility());
        // The morning snack has no entries, so it shows the prompt to log food.
        assertEquals("Log your Snack", text(R.id.today_morning_snack, R.id.today_log_food));

        // Slider: 2 green, 1 yellow, 1 red portion and half the water goal grade 3.5 stars.
        assertEquals(R.drawable.star_filled, star(R.id.star3));
        assertEquals(R.drawable.star_half_filled, star(R.id.star4));
        assertEquals(R.drawable.star_empty, star(R.id.star5));
        assertEquals(1, children(R.id.today_slider_content, R.id.pie_chart_big));
        assertEquals("25 %", text(R.id.today_slider_content, R.id.yellow_number));
        assertEquals("50 %", text(R.id.today_slider_content, R.id.red_number));
        // The 400 is breakfast's 100 plus lunch's 300.
        assertEquals("400 / 1000 Cal", text(R.id.today_slider_content, R.id.calories_text));
        // The 1000 Cal budget gives 1 red portion (eaten: one segment) and 10 green (2 eaten: two).
        assertEquals(1, children(R.id.today_slider_content, R.id.today_red_budget));
        assertEquals(2, children(R.id.today_slider_content, R.id.today_green_budget));
        assertEquals(2, children(R.id.today_slider_content, R.id.today_water_goal));

        // View.findViewById returns the view itself when its id matches, so this finds the lunch
        // row and clicks it.
        find(R.id.today_lunch, R.id.today_lunch).performClick();
        Intent logMeal = shadowOf(today).getNextStartedActivity();
        assertEquals(LogMealActivity.class.getName(), logMeal.getComponent().getClassName());
        assertEquals(day.getTimeInMillis(), logMeal.getLongExtra("EXTRA_CURRENT_DATE", -1));
        assertEquals(TimeSlot.LUNCH.ordinal(), logMeal.getIntExtra("EXTRA_TIME_SLOT", -1));
        // The started intent carries the whole day, all four entries, not only lunch's two.
        assertEquals(4, ActivityDataUtils.getFoodDay(logMeal).getFoodEntries().size());

        find(R.id.today_slider_content, R.id.today_help_button).performClick();
        assertEquals(app.getString(R.string.today_star_rating_title), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.simple_dialog_headline)).getText().toString());

        // Back from Log meal after the dinner was cleared: its picture is gone.
        entries.removePictureForDayAndTimeSlot(day, TimeSlot.DINNER);
        // The picture is removed while the activity is running; only after the stop, restart and
        // resume cycle is it expected to be gone.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, find(R.id.today_dinner, R.id.today_meal_picture).getVisibility());

        settings.setWaterTrackingEnabled(false);
        // Built without a date extra; today is reassigned so the helpers read this new activity.
        controller = Robolectric.buildActivity(TodayActivity.class).setup();
        today = controller.get();
        assertEquals(View.GONE, find(R.id.today_slider_content, R.id.today_water_goal).getVisibility());
        // Back from Settings with water tracking turned on: the water row shows again.
        settings.setWaterTrackingEnabled(true);
        // The setting changes while the activity exists, and the restart cycle has to pick it up
        // for the row to show again.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, find(R.id.today_slider_content, R.id.today_water_goal).getVisibility());
    }

    private int star(int id) {
        return shadowOf(((ImageView) find(R.id.today_five_stars_small, id)).getDrawable()).getCreatedFromResId();
    }

    private View find(int parentId, int id) {
        return today.findViewById(parentId).findViewById(id);
    }

    private String text(int parentId, int id) {
        return ((TextView) find(parentId, id)).getText().toString();
    }

    private int children(int parentId, int id) {
        return ((ViewGroup) find(parentId, id)).getChildCount();
    }
}
