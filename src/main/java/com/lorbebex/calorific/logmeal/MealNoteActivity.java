/*
 * Edits the free-text note for one meal slot of one day. The day and slot come from the launching
 * intent, and the stored note is loaded into the text field with the keyboard requested and the
 * cursor at the end. Save stores the trimmed text, or removes the note when nothing remains, then
 * closes; discard closes without writing.
 */
package com.lorbebex.calorific.logmeal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.MealNotesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.TimeSlotUtils;
import com.lorbebex.calorific.TopBarController;
import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

public class MealNoteActivity extends Activity implements android.view.View.OnClickListener {

    private EditText editText;
    private Calendar mealDate;
    private TimeSlot timeSlot;
    private MealNotesTable mealNotesTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_note);

        // Falls back to the beginning of today when the intent carries no date, and to the slot
        // for the current time when it carries no slot.
        mealDate = ActivityDataUtils.getDate(SqlDateUtils.getBeginningOfDay(Calendar.getInstance()), getIntent(), null);
        timeSlot = ActivityDataUtils.getTimeSlot(TimeSlotUtils.computeTimeSlotForCurrentTime(this), getIntent(),
                null);

        CalorificDatabase sqlDatabase = CalorificDatabase.getInstance(this.getApplicationContext());
        mealNotesTable = new MealNotesTable(sqlDatabase);

        editText = (EditText) findViewById(R.id.meal_note_edit);
        String savedNote = mealNotesTable.getNoteByMealDayAndTimeSlot(mealDate, timeSlot);
        editText.setText(savedNote);

        // Asks for the soft keyboard so the user can type at once; SHOW_IMPLICIT lets the system
        // decline the request.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        new TopBarController(this).setTitle(R.string.meal_note_header).setBackText(TimeSlotUtils.getSlotShortNameResId
                (timeSlot)).setBackTextForHelpScreen(R.string.meal_note_header);

        findViewById(R.id.meal_note_save).setOnClickListener(this);
        findViewById(R.id.meal_note_discard).setOnClickListener(this);
        // Places the cursor after any loaded text, so typing appends to the saved note.
        focusAndMoveToEndOfTextArea();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the start and stop of this screen to the flow metrics.
        FlowMetricsEventGenerator.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlowMetricsEventGenerator.onActivityStopped(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meal_note_save:
                setNoteFromEditText();
                this.finish();
                break;
            case R.id.meal_note_discard:
                this.finish();
                break;
        }
    }

    private void focusAndMoveToEndOfTextArea() {
        editText.requestFocus();
        editText.setSelection(editText.length());
    }

    private void setNoteFromEditText() {
        // Trimming turns whitespace-only input into an empty string, so saving "   " deletes the
        // note instead of storing blanks.
        String note = editText.getText().toString().trim();
        if (note != null && note.length() > 0) {
            mealNotesTable.saveNote(mealDate, timeSlot, note);
        } else {
            mealNotesTable.removeNote(mealDate, timeSlot);
        }
    }
}
