/*
 * Exercises the Log meal screen as the Today screen opens it for lunch. The first test covers
 * logging a portion, undoing it, deleting one by long press, and clearing the meal together with
 * its picture and note. The second covers picking a category: the help panel, portion labels in
 * both unit systems, the stored category code, and back closing the help before finishing. Each
 * test resets the database singleton first. Helpers that click also idle the main looper so posted
 * work finishes before the assertions.
 */
package com.lorbebex.calorific.logmeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.MealNotesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.calorific.today.TodayActivity;
import com.lorbebex.calorific.widget.WidgetProvider;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LogMealActivityTest {

    /**
     * Midnight of today, the same date form passed to the food and note tables.
     */
    private final Calendar today = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
    private FoodEntriesTable entries;
    private LogMealActivity activity;

    /** The database singleton outlives a test; each test starts on its own, empty database. */
    @Before
    public void freshDatabase() {
        // This must run before anything calls getInstance, otherwise that call returns the
        // previous test's database.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
        entries = new FoodEntriesTable(CalorificDatabase.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Opens Log meal for today's lunch the way the Today screen does. */
    private LogMealActivity startFromToday() {
        TodayActivity todayActivity = Robolectric.buildActivity(TodayActivity.class).setup().get();
        // Today starts Log meal with the lunch intent, which is captured here and launched by
        // hand.
        todayActivity.findViewById(R.id.today_lunch).performClick();
        Intent intent = shadowOf(todayActivity).getNextStartedActivity();
        activity = Robolectric.buildActivity(LogMealActivity.class, intent).setup().get();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling lets UI updates and database work posted by the click land before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerYes() {
        // The newest dialog is the confirmation. Its simple_dialog_button is the answer that goes
        // ahead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.simple_dialog_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private void pressBack() {
        // Sends a full press, down then up, as a real key would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private List<FoodEntry> lunch() {
        // This returns every entry of today, not only lunch's. The tests log only lunch, so the
        // two are the same.
        return entries.getFoodDay(today).getFoodEntries();
    }

    /**
     * The strip holds one image per logged portion.
     */
    private ViewGroup strip() {
        return (ViewGroup) activity.findViewById(R.id.log_meal_logged_food);
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void portionsAreLoggedUndoneDeletedAndCleared() {
        startFromToday();
        click(R.id.log_meal_yellow_tab);
        click(R.id.log_meal_portion_small);
        assertEquals(1, lunch().size());
        FoodEntry entry = lunch().get(0);
        assertEquals(FoodType.YELLOW, entry.foodType);
        assertEquals(FoodAmount.SMALL, entry.amount);
        assertEquals(TimeSlot.LUNCH, entry.timeSlot);
        // The new portion shows up in the strip as the small yellow image.
        assertEquals(1, strip().getChildCount());
        assertEquals(R.drawable.portion_yellow_small,
                shadowOf(((ImageView) strip().getChildAt(0)).getDrawable()).getCreatedFromResId());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Added one small yellow portion", toast.getText().toString());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent asks the widget to refresh.
        assertEquals(WidgetProvider.ACTION_WIDGET_NEEDS_TO_REFRESH, broadcasts.get(broadcasts.size() - 1).getAction());

        // Undo removes the entry just logged, along with its image.
        click(R.id.log_meal_undo_button);
        assertTrue(lunch().isEmpty());
        assertEquals(0, strip().getChildCount());

        click(R.id.log_meal_portion_large);
        click(R.id.log_meal_portion_tiny);
        // The first image in the strip is the large portion. Confirming its deletion leaves only
        // the tiny one.
        strip().getChildAt(0).performLongClick();
        answerYes();
        assertEquals(1, lunch().size());
        assertEquals(FoodAmount.TINY, lunch().get(0).amount);
        assertEquals(1, strip().getChildCount());

        // The picture and note are written straight to the tables so clearing can be shown to
        // remove them too. The file is never opened.
        entries.savePictureForDayAndTimeSlot(today, TimeSlot.LUNCH, "file:///nowhere.jpg");
        MealNotesTable notes = new MealNotesTable(CalorificDatabase.getInstance(activity));
        notes.saveNote(today, TimeSlot.LUNCH, "soup");
        click(R.id.log_meal_clear_button);
        answerYes();
        assertTrue(lunch().isEmpty());
        assertEquals(0, strip().getChildCount());
        assertNull(entries.getPictureForDayAndTimeSlot(today, TimeSlot.LUNCH));
        assertFalse(notes.hasNoteByMealDayAndTimeSlot(today, TimeSlot.LUNCH));
        // With nothing left to clear, the clear button is disabled.
        assertFalse(activity.findViewById(R.id.log_meal_clear_button).isEnabled());
    }

    @Test
    public void aCategorySetsHelpLabelsAndCodeAndBackClosesTheHelpFirst() {
        // Imperial units are set before the screen opens, so the first labels read in cups.
        new CalorificSettings(RuntimeEnvironment.getApplication()).setUseMetricUnits(false);
        startFromToday();
        assertEquals("Tiny\n1/2 cup", label(R.id.log_meal_portion_tiny_text));
        click(R.id.log_meal_more_details_button);
        // Green's category grid is the first child of its more-details container. Child 1 is
        // Fruit.
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.log_meal_more_details_green)).getChildAt(0);
        assertEquals(View.VISIBLE, ((View) grid.getParent()).getVisibility());
        assertEquals(5, grid.getChildCount());
        assertEquals("Fruit", ((TextView) grid.getChildAt(1)).getText().toString());

        grid.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.log_meal_more_details_help).getVisibility());
        assertEquals("Fruit", label(R.id.log_meal_more_details_help_header));
        assertTrue(label(R.id.log_meal_more_details_help_text).startsWith("Fresh or frozen fruit"));
        assertEquals("Small\n1 small fruit", label(R.id.log_meal_portion_small_text));
        // Clicking Fruit again after the switch picks up metric units, so small becomes 120 g.
        new CalorificSettings(activity).setUseMetricUnits(true);
        grid.getChildAt(1).performClick();
        assertEquals("Small\n120 g", label(R.id.log_meal_portion_small_text));
        click(R.id.log_meal_portion_medium);
        // The logged medium portion carries Fruit's code, G02.
        assertEquals("G02", lunch().get(0).foodCategoryCode);
        // The four labels are separated by "|". The second one goes to the small button, so small
        // reads "2 cups".
        activity.loggingController.setPortionSizeLabels("1 cup|2 cups|3 cups|4 cups");
        assertEquals("2 cups", label(R.id.log_meal_portion_small_text));

        // The first back only hides the help and restores the labels. The second back finishes the
        // activity.
        pressBack();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.log_meal_more_details_help).getVisibility());
        assertEquals("Small\n1 cup", label(R.id.log_meal_portion_small_text));
        pressBack();
        assertTrue(activity.isFinishing());
    }
}
