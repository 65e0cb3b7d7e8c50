/*
 * Opens Log meal for lunch two days back and follows the note button to the note screen. It checks
 * that saving trims whitespace and stores the note for lunch only, that discarding keeps the old
 * note, and that saving blank text deletes it. It also checks that the note button's icon shows
 * whether a note exists once Log meal resumes. The second test compares the note screen's back
 * label size for breakfast and lunch.
 */
package com.lorbebex.calorific.logmeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.MealNotesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MealNoteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noteButtonOpensTheSlotsNoteWhichSavesTrimsDiscardsAndDeletes() {
        Calendar date = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        // Two days back, so the note is keyed by a past date rather than today.
        date.add(Calendar.DAY_OF_MONTH, -2);
        CalorificDatabase db = CalorificDatabase.getInstance(app);
        MealNotesTable notes = new MealNotesTable(db);
        Intent today = new Intent(app, LogMealActivity.class);
        new ActivityDataUtils.ActivityStarter(app, today).withCurrentDate(date).withTimeSlot(TimeSlot.LUNCH)
                .withFoodDay(new FoodEntriesTable(db).getFoodDay(date));
        ActivityController<LogMealActivity> logMeal = Robolectric.buildActivity(LogMealActivity.class, today).setup();
        ImageButton noteButton = logMeal.get().findViewById(R.id.log_meal_take_note_button);
        // No note exists yet, so the plain note icon shows.
        assertEquals(R.drawable.log_meal_note, shadowOf(noteButton.getDrawable()).getCreatedFromResId());

        noteButton.performClick();
        Intent noteIntent = shadowOf(logMeal.get()).getNextStartedActivity();
        assertEquals(MealNoteActivity.class.getName(), noteIntent.getComponent().getClassName());
        MealNoteActivity note = Robolectric.buildActivity(MealNoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.meal_note_edit)).setText("  two eggs \n");
        note.findViewById(R.id.meal_note_save).performClick();
        assertEquals("two eggs", notes.getNoteByMealDayAndTimeSlot(date, TimeSlot.LUNCH));
        // The note belongs to lunch alone, and dinner of the same day has none.
        assertNull(notes.getNoteByMealDayAndTimeSlot(date, TimeSlot.DINNER));
        // The icon only changes after the pause and resume, so the cycle runs before checking it.
        logMeal.pause().resume();
        assertEquals(R.drawable.log_meal_note_exists, shadowOf(noteButton.getDrawable()).getCreatedFromResId());

        // Reusing the same intent reopens the same slot, and the screen loads the stored note into
        // the edit box.
        note = Robolectric.buildActivity(MealNoteActivity.class, noteIntent).setup().get();
        EditText edit = note.findViewById(R.id.meal_note_edit);
        assertEquals("two eggs", edit.getText().toString());
        edit.setText("toast");
        // Discarding leaves the stored note untouched.
        note.findViewById(R.id.meal_note_discard).performClick();
        assertEquals("two eggs", notes.getNoteByMealDayAndTimeSlot(date, TimeSlot.LUNCH));

        note = Robolectric.buildActivity(MealNoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.meal_note_edit)).setText("   ");
        note.findViewById(R.id.meal_note_save).performClick();
        assertNull(notes.getNoteByMealDayAndTimeSlot(date, TimeSlot.LUNCH));
        logMeal.pause().resume();
        // With the note gone, the icon returns to the plain one.
        assertEquals(R.drawable.log_meal_note, shadowOf(noteButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aBackLabelOfMoreThanSevenLettersShrinks() {
        // Breakfast's back label comes out at 0.54 times Lunch's size, within 0.01 px.
        assertEquals(0.54f * backTextSize(TimeSlot.LUNCH), backTextSize(TimeSlot.BREAKFAST), 0.01f);
    }

    private float backTextSize(TimeSlot slot) {
        Intent intent = new Intent(app, MealNoteActivity.class);
        // Only the time slot is put in the intent. No date or food day is set.
        new ActivityDataUtils.ActivityStarter(app, intent).withTimeSlot(slot);
        MealNoteActivity note = Robolectric.buildActivity(MealNoteActivity.class, intent).setup().get();
        // getTextSize gives pixels, at the xhdpi density set on the test.
        return ((TextView) note.findViewById(R.id.top_bar_back_button_text_calorific)).getTextSize();
    }
}
