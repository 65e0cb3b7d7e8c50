package com.lorbebex.calorific.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;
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

    @Before
    public void freshDatabase() {
        // The app keeps one database per process; each test has its own files.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void showsTheDayAndStartsLogMealForATappedSlot() throws Exception {
        Calendar day = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        day.add(Calendar.DATE, -3);
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DATE, -7);
        CalorificDatabase db = CalorificDatabase.getInstance(app);
        new UserProfileTable(db).saveProfileToDatabase(new UserProfile(before, UserProfile.Gender.MALE, 180, 80, 30,
                UserProfile.ActivityLevel.SEDENTARY, 0, 1000, 8, UserProfile.ChangeReason.PROFILE_CHANGE));
        FoodEntriesTable entries = new FoodEntriesTable(db);
        log(entries, day, TimeSlot.BREAKFAST, FoodType.GREEN, FoodAmount.MEDIUM);
        log(entries, day, TimeSlot.BREAKFAST, FoodType.WATER, FoodAmount.LARGE);
        log(entries, day, TimeSlot.LUNCH, FoodType.RED, FoodAmount.SMALL);
        log(entries, day, TimeSlot.LUNCH, FoodType.YELLOW, FoodAmount.SMALL);
        File picture = new File(app.getFilesDir(), "dinner.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        entries.savePictureForDayAndTimeSlot(day, TimeSlot.DINNER, Uri.fromFile(picture).toString());
        CalorificSettings settings = new CalorificSettings(app);
        settings.setWaterTrackingEnabled(true);
        // Two hours after waking up is the morning snack.
        settings.setWakeupHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 22) % 24);

        ActivityController<TodayActivity> controller = Robolectric.buildActivity(TodayActivity.class,
                new Intent(app, TodayActivity.class).putExtra("EXTRA_CURRENT_DATE", day.getTimeInMillis())).setup();
        Activity today = controller.get();

        assertEquals("100 Cal", rowText(today, R.id.today_breakfast, R.id.today_meal_calories));
        assertEquals("300 Cal", rowText(today, R.id.today_lunch, R.id.today_meal_calories));
        assertEquals("0 Cal", rowText(today, R.id.today_dinner, R.id.today_meal_calories));
        assertEquals(2, ((LinearLayout) today.findViewById(R.id.today_lunch).findViewById(R.id.today_food_items)).getChildCount());
        assertEquals(View.VISIBLE, today.findViewById(R.id.today_dinner).findViewById(R.id.today_meal_picture).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.today_lunch).findViewById(R.id.today_meal_picture).getVisibility());
        assertEquals("Log your Snack", rowText(today, R.id.today_morning_snack, R.id.today_log_food));
        assertEquals(View.GONE, today.findViewById(R.id.today_lunch).findViewById(R.id.today_log_food).getVisibility());

        // Slider: 2 green, 1 yellow, 1 red portion and half the water goal grade 3.5 stars.
        int[] stars = {R.drawable.star_filled, R.drawable.star_filled, R.drawable.star_filled,
                R.drawable.star_half_filled, R.drawable.star_empty};
        int[] starIds = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        View handle = today.findViewById(R.id.today_five_stars_small);
        for (int i = 0; i < 5; i++) {
            ImageView star = handle.findViewById(starIds[i]);
            assertEquals(stars[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        assertEquals(1, ((android.view.ViewGroup) today.findViewById(R.id.pie_chart_big)).getChildCount());
        assertEquals("25 %", ((TextView) today.findViewById(R.id.green_number)).getText().toString());
        assertEquals("25 %", ((TextView) today.findViewById(R.id.yellow_number)).getText().toString());
        assertEquals("50 %", ((TextView) today.findViewById(R.id.red_number)).getText().toString());
        assertEquals("400 / 1000 Cal", ((TextView) today.findViewById(R.id.calories_text)).getText().toString());
        ProgressBar bar = today.findViewById(R.id.calories_fill);
        assertEquals(1000, bar.getMax());
        assertEquals(400, bar.getProgress());
        // The 1000 Cal budget gives 1 red portion (eaten: one segment) and 10 green (2 eaten: two).
        assertEquals(1, ((LinearLayout) today.findViewById(R.id.today_red_budget)).getChildCount());
        assertEquals(2, ((LinearLayout) today.findViewById(R.id.today_green_budget)).getChildCount());
        assertEquals(View.VISIBLE, today.findViewById(R.id.today_water_goal).getVisibility());
        assertEquals(2, ((LinearLayout) today.findViewById(R.id.today_water_goal)).getChildCount());

        today.findViewById(R.id.today_lunch).performClick();
        Intent logMeal = shadowOf(today).getNextStartedActivity();
        assertEquals(LogMealActivity.class.getName(), logMeal.getComponent().getClassName());
        assertEquals(day.getTimeInMillis(), logMeal.getLongExtra("EXTRA_CURRENT_DATE", -1));
        assertEquals(TimeSlot.LUNCH.ordinal(), logMeal.getIntExtra("EXTRA_TIME_SLOT", -1));
        assertEquals(4, ActivityDataUtils.getFoodDay(logMeal).getFoodEntries().size());

        today.findViewById(R.id.today_help_button).performClick();
        SimpleDialog help = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.today_star_rating_title),
                ((TextView) help.findViewById(R.id.simple_dialog_headline)).getText().toString());

        // Back from Log meal after the dinner was cleared: its picture is gone.
        entries.removePictureForDayAndTimeSlot(day, TimeSlot.DINNER);
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, today.findViewById(R.id.today_dinner).findViewById(R.id.today_meal_picture).getVisibility());

        settings.setWaterTrackingEnabled(false);
        Activity withoutWater = Robolectric.buildActivity(TodayActivity.class).setup().get();
        assertEquals(View.GONE, withoutWater.findViewById(R.id.today_water_goal).getVisibility());
    }

    private static void log(FoodEntriesTable entries, Calendar day, TimeSlot slot, FoodType type, FoodAmount amount) {
        entries.saveFoodEntryToDatabase(new FoodEntry(Calendar.getInstance(), day, slot, type, amount, null));
    }

    private static String rowText(Activity activity, int rowId, int viewId) {
        return ((TextView) activity.findViewById(rowId).findViewById(viewId)).getText().toString();
    }
}
