/*
 * Records food portions for one meal slot of one day and keeps the meal screen in step. A tap on
 * one of four portion buttons builds an entry from the food type chosen in the parent activity's
 * color controller and the current category code. The entry is saved to the entries table, added
 * to the in-memory day, its id pushed on an undo stack, and a toast is shown. Undo, per-item
 * delete from the meal strip and the confirmed clear dialog remove data again. Each of these ends
 * in onFoodChanged, which refreshes the strip, both buttons and the home-screen widget.
 */
package com.lorbebex.calorific.logmeal;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.MealNotesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.TimeSlotUtils;
import com.lorbebex.calorific.metrics.BusinessMetricsEventGenerator;
import com.lorbebex.calorific.uiutils.MealStripController;
import com.lorbebex.calorific.widget.WidgetProvider;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

/**
 * Listens for clicks on the portion, undo and clear buttons, for answers in the clear confirmation
 * dialog, and for delete requests on items in the meal strip.
 */
public class LoggingController implements View.OnClickListener, DialogInterface.OnClickListener,
        MealStripController.OnItemDeleteRequestedListener {
    private static final int TOAST_MARGIN = 5;
    /**
     * Ids of entries logged through this controller, newest on top. Undo pops from here, so only
     * entries added in this session can be undone, and the undo button is enabled exactly when the
     * stack is non-empty.
     */
    private final Stack<Long> lastFoodEntryIds = new Stack<>();
    private final Button undoButton;
    private final Button clearButton;
    /**
     * Both lists are filled in the same order: tiny, small, medium, large. Index i of one matches
     * index i of the other and of the arrays passed to setColorAndImages and setPortionSizeLabels.
     */
    private final List<ImageView> portionSizeButtons = new ArrayList<>();
    private final List<TextView> portionSizeTexts = new ArrayList<>();
    LogMealActivity parentActivity;
    private final Calendar date;
    private final FoodEntriesTable foodEntriesTable;
    private final MealNotesTable mealNotesTable;
    private final TimeSlot timeSlot;
    private Toast toast;
    /**
     * In-memory copy of the day used to redraw the meal strip; after a clear it is replaced with a
     * fresh read from the table.
     */
    private FoodDay currentFoodDay;

    /**
     * Stored on each new entry; it is null until setCurrentFoodCategoryCode is called.
     */
    private String currentFoodCategoryCode;

    LoggingController(LogMealActivity parentActivity, FoodEntriesTable foodEntriesTable, MealNotesTable mealNotesTable, Calendar date,
                      TimeSlot timeSlot, FoodDay currentFoodDay) {
        this.parentActivity = parentActivity;
        this.date = date;
        this.foodEntriesTable = foodEntriesTable;
        this.mealNotesTable = mealNotesTable;
        this.timeSlot = timeSlot;
        undoButton = (Button) findView(R.id.log_meal_undo_button);
        clearButton = (Button) findView(R.id.log_meal_clear_button);
        this.currentFoodDay = currentFoodDay;

        final int[] portionButtonsId = new int[]{R.id.log_meal_portion_tiny, R.id.log_meal_portion_small,
                R.id.log_meal_portion_medium, R.id.log_meal_portion_large};
        for (int i : portionButtonsId) {
            portionSizeButtons.add((ImageView) findView(i));
        }

        final int[] portionSizeTextsIds = new int[]{R.id.log_meal_portion_tiny_text, R.id.log_meal_portion_small_text,
                R.id.log_meal_portion_medium_text, R.id.log_meal_portion_large_text};
        for (int i : portionSizeTextsIds) {
            portionSizeTexts.add((TextView) findView(i));
        }

        // The four portion buttons plus clear and undo all route to onClick(View), which tells
        // them apart by id.
        final int[] idsToSetListener = new int[]{R.id.log_meal_portion_tiny, R.id.log_meal_portion_small, R.id.log_meal_portion_medium,
                R.id.log_meal_portion_large, R.id.log_meal_clear_button, R.id.log_meal_undo_button};

        for (int i : idsToSetListener) {
            findView(i).setOnClickListener(this);
        }

        // Looks up the same clear button again as a TextView to set its label, which embeds the
        // short name of the time slot.
        TextView clearButton = (TextView) parentActivity.findViewById(R.id.log_meal_clear_button);
        String timeSlotName = TimeSlotUtils.getSlotShortName(timeSlot, parentActivity);
        clearButton.setText(parentActivity.getString(R.string.log_meal_clear, timeSlotName));

        // Undo starts disabled because the stack is empty; clear depends on what the database
        // already holds for this slot.
        updateUndoButton();
        updateClearButton();
    }

    private View findView(int id) {
        return parentActivity.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to onFoodChanged after the switch, including the clear
        // button, which only opens a dialog.
        switch (v.getId()) {
            case R.id.log_meal_portion_tiny:
                logFood(FoodAmount.TINY);
                break;
            case R.id.log_meal_portion_small:
                logFood(FoodAmount.SMALL);
                break;
            case R.id.log_meal_portion_medium:
                logFood(FoodAmount.MEDIUM);
                break;
            case R.id.log_meal_portion_large:
                logFood(FoodAmount.LARGE);
                break;
            case R.id.log_meal_undo_button:
                // Undo removes the most recent logged entry from both the table and the in-memory
                // day; with an empty stack nothing is removed.
                if (!lastFoodEntryIds.empty()) {
                    long lastId = lastFoodEntryIds.pop();
                    foodEntriesTable.eraseEntry(lastId);
                    currentFoodDay.removeFoodEntry(lastId);
                }
                break;
            case R.id.log_meal_clear_button:
                // The clear button only asks for confirmation; the deletion happens in
                // onClick(DialogInterface, int) when the positive button is pressed.
                SimpleDialog dlg = SimpleDialog.getDialogWithTextIds(parentActivity, R.string.log_meal_clear_meal_dialog_headline,
                        R.string.log_meal_clear_meal_dialog_text);
                dlg.setButtonTextWithId(android.R.string.yes);
                dlg.setNegativeButton(android.R.string.no);
                dlg.setOnClickListener(this);
                dlg.show();
                break;
        }
        onFoodChanged();
    }


    /**
     * Brings every meal-dependent view up to date after a change: the strip is redrawn from
     * currentFoodDay, the undo and clear states are recomputed, and the widget is asked to update.
     */
    private void onFoodChanged() {
        parentActivity.mealStripController.refresh(currentFoodDay);
        updateUndoButton();
        updateClearButton();
        WidgetProvider.requestUpdate(parentActivity.getApplicationContext());
    }

    private void logFood(FoodAmount foodAmount) {
        FoodType foodType = parentActivity.currentColorController.getFoodType();
        // The entry carries two times: the moment it was logged and the meal day passed in. These
        // differ when logging for another day.
        Calendar currentTime = Calendar.getInstance();
        FoodEntry newEntry = new FoodEntry(currentTime, date, timeSlot, foodType, foodAmount, currentFoodCategoryCode);
        // The id returned by the table is what undo and delete later use to erase this entry.
        long newFoodId = foodEntriesTable.saveFoodEntryToDatabase(newEntry);
        lastFoodEntryIds.push(newFoodId);
        currentFoodDay.addFoodEntry(newEntry);

        showToast(foodType, foodAmount);

        new BusinessMetricsEventGenerator(parentActivity.getApplicationContext()).onUserRecordedFoodItem();
    }


    private void updateUndoButton() {
        if (lastFoodEntryIds.empty()) {
            undoButton.setEnabled(false);
        } else {
            undoButton.setEnabled(true);
        }
    }

    /**
     * Reads the day from the database, not from currentFoodDay. Clear is enabled when this slot has
     * calories logged, a picture or a note.
     */
    public void updateClearButton() {
        // Any one of the three conditions enables the button; for example, a slot with 0 calories
        // but a saved note still has clear enabled.
        FoodDay day = foodEntriesTable.getFoodDay(date);
        boolean clearEnabled = day.getCaloriesForTimeSlot(timeSlot) > 0 || foodEntriesTable.hasPictureForDayAndTimeSlot(date, timeSlot) ||
                mealNotesTable.hasNoteByMealDayAndTimeSlot(date, timeSlot);
        clearButton.setEnabled(clearEnabled);
    }

    /**
     * Expects portionSizeIds to hold at least as many entries as there are portion buttons. An id
     * of 0 hides that button and its label; any other id sets the image and tints the label with
     * color.
     */
    public void setColorAndImages(int color, int[] portionSizeIds) {
        for (int i = 0; i < portionSizeButtons.size(); i++) {
            ImageView portionSizeButton = portionSizeButtons.get(i);
            TextView portionSizeText = portionSizeTexts.get(i);
            if (portionSizeIds[i] == 0) {
                portionSizeButton.setVisibility(View.GONE);
                portionSizeText.setVisibility(View.GONE);
            } else {
                portionSizeButton.setVisibility(View.VISIBLE);
                portionSizeText.setVisibility(View.VISIBLE);
                portionSizeText.setTextColor(color);
                portionSizeButton.setImageResource(portionSizeIds[i]);
            }

        }
    }

    // Labels are separated by '|'; the part of each label before the first line break is shown in
    // bold, and a label without a line break is shown without bold.
    void setPortionSizeLabels(String sizes) {
        // A null or empty string restores the default labels through the color controller instead
        // of parsing.
        if (sizes == null || sizes.length() == 0) {
            parentActivity.currentColorController.setDefaultSizeStrings();
        } else {
            // With a limit of 4 the split yields at most four parts, and any further '|' stays
            // inside the last label; for example, "a|b|c|d|e" gives "d|e" as the fourth.
            String[] strings = sizes.split("\\|", 4);
            for (int i = 0; i < 4; ++i) {
                SpannableString str = new SpannableString(strings[i]);
                if (strings[i].indexOf('\n') >= 0) {
                    // The bold span runs from index 0 up to the first line break, exclusive; for
                    // "Small\n100 g" it covers "Small".
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, strings[i].indexOf('\n'), 0);
                }
                portionSizeTexts.get(i).setText(str);
            }
        }
    }

    /**
     * Picks the lower-case type name, background drawable and text color from the food type, and
     * the lower-case portion name from the amount. It fills the added_one string with them and
     * shows the result in a custom view near the top of the screen.
     */
    private void showToast(FoodType foodType, FoodAmount foodAmount) {
        String foodTypeString = null;
        String foodAmountString = null;
        int backgroundId = 0;
        int textColorId = 0;
        switch (foodType) {
            case GREEN:
                foodTypeString = parentActivity.getString(R.string.food_type_green_lower_case);
                backgroundId = R.drawable.log_meal_green_button;
                textColorId = R.color.green;
                break;
            case YELLOW:
                foodTypeString = parentActivity.getString(R.string.food_type_yellow_lower_case);
                backgroundId = R.drawable.log_meal_yellow_button;
                textColorId = R.color.yellow;
                break;
            case RED:
                foodTypeString = parentActivity.getString(R.string.food_type_red_lower_case);
                backgroundId = R.drawable.log_meal_red_button;
                textColorId = R.color.red;
                break;
            case WATER:
                foodTypeString = parentActivity.getString(R.string.food_type_water_lower_case);
                backgroundId = R.drawable.log_meal_blue_button;
                textColorId = R.color.blue;
                break;
        }

        switch (foodAmount) {
            case TINY:
                foodAmountString = parentActivity.getString(R.string.food_portion_tiny_lower_case);
                break;
            case SMALL:
                foodAmountString = parentActivity.getString(R.string.food_portion_small_lower_case);
                break;
            case MEDIUM:
                foodAmountString = parentActivity.getString(R.string.food_portion_medium_lower_case);
                break;
            case LARGE:
                foodAmountString = parentActivity.getString(R.string.food_portion_big_lower_case);
                break;
        }

        String text = parentActivity.getString(R.string.added_one, foodAmountString, foodTypeString);

        View view = parentActivity.getLayoutInflater().inflate(R.layout.log_meal_food_details_button, null);
        view.setBackgroundResource(backgroundId);
        TextView textView = (TextView) view;
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(parentActivity.getResources().getColor(textColorId));

        // Widens the inflated view's horizontal padding by 20 pixels on each side.
        textView.setPadding(textView.getPaddingLeft() + 20, textView.getPaddingTop(), textView.getPaddingRight() + 20,
                textView.getPaddingBottom());

        // One Toast object is reused; cancelling it before showing means a quick series of logs
        // replaces the message rather than queuing several.
        if (toast == null) {
            toast = new Toast(parentActivity);
        }
        toast.cancel();
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, TOAST_MARGIN);
        toast.show();
    }

    /**
     * Lets the owner hide a toast still on screen; it does nothing if no toast was ever shown.
     */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing removes the picture, the note and all entries for this slot, refreshing the
        // picture and note buttons after their removals.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            foodEntriesTable.removePictureForDayAndTimeSlot(date, timeSlot);
            parentActivity.mealPictureController.updateTakePictureButton(true);
            mealNotesTable.removeNote(date, timeSlot);
            parentActivity.refreshTakeNoteButtonImage();
            foodEntriesTable.clearMeal(date, timeSlot);
            // The logged ids no longer exist in the table, so the undo stack is emptied and the
            // day is re-read so that the strip and buttons show the cleared state.
            lastFoodEntryIds.clear();
            currentFoodDay = foodEntriesTable.getFoodDay(date);
            onFoodChanged();
        }
        // The dialog is dismissed for either answer; only the positive one changes data.
        dialog.dismiss();

    }

    @Override
    public void onItemDeleteRequested(long foodId) {
        // Deletes from the database, the in-memory day and the undo stack, then refreshes.
        foodEntriesTable.eraseEntry(foodId);
        // foodId is a primitive long, so it cannot match Stack.remove(int). It is boxed to call
        // remove(Object), which removes the id by value; an id not on the stack leaves the stack
        // unchanged.
        lastFoodEntryIds.remove(foodId);
        currentFoodDay.removeFoodEntry(foodId);
        onFoodChanged();
    }

    public String getCurrentFoodCategoryCode() {
        return currentFoodCategoryCode;
    }

    public void setCurrentFoodCategoryCode(String currentFoodCategory) {
        this.currentFoodCategoryCode = currentFoodCategory;
    }


}
