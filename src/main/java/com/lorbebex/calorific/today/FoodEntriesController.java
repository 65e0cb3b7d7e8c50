/*
 * Binds the six meal rows of the day screen to a FoodDay. At construction each row gets its slot
 * name, a click listener and a meal strip. On every renderFoodItems call each row gets its calorie
 * total and optional picture, and the row for the current time is highlighted. MEAL_LAYOUTS index
 * i is paired with TimeSlot ordinal i throughout, so the array and the enum must keep the same
 * order and length. The last FoodDay rendered is kept in currentFoodDay and passed, with the
 * screen's date and the tapped slot, to LogMealActivity when a row is clicked.
 */
package com.lorbebex.calorific.today;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.TimeSlotUtils;
import com.lorbebex.calorific.logmeal.LogMealActivity;
import com.lorbebex.calorific.pictures.PictureUtils;
import com.lorbebex.calorific.uiutils.MealStripController;

import java.util.Calendar;

public class FoodEntriesController implements View.OnClickListener {
    /**
     * Row view ids in TimeSlot order; a slot's position in this array is its ordinal.
     */
    private static final int[] MEAL_LAYOUTS = {
        R.id.today_breakfast,
        R.id.today_morning_snack,
        R.id.today_lunch,
        R.id.today_afternoon_snack,
        R.id.today_dinner,
        R.id.today_evening_snack
    };
    private Activity parentActivity;
    private MealStripController mealStripController;
    private Calendar date;
    private FoodDay currentFoodDay;
    /**
     * Edge length in pixels, read from resources, that both sides of a meal picture are scaled to.
     */
    private int pictureDimen;

    public FoodEntriesController(Activity parentActivity, Calendar date) {
        this.parentActivity = parentActivity;
        mealStripController = new MealStripController(parentActivity);
        this.date = date;
        setUpMealList();
        pictureDimen = parentActivity.getResources().getDimensionPixelSize(R.dimen.today_meal_picture_size);
    }

    /**
     * Runs once from the constructor: slot i gets the row MEAL_LAYOUTS[i], with this controller as
     * its click listener, the slot's long name as its label and a meal strip in its food-items
     * container.
     */
    private void setUpMealList() {
        TimeSlot[] timeSlotValues = TimeSlot.values();
        for (int i = 0; i < timeSlotValues.length; i++) {
            RelativeLayout mealLayout = (RelativeLayout) parentActivity.findViewById(MEAL_LAYOUTS[i]);
            mealLayout.setOnClickListener(this);
            TextView mealName = (TextView) mealLayout.findViewById(R.id.today_meal_name);
            mealName.setText(TimeSlotUtils.getSlotLongName(TimeSlot.values()[i], parentActivity));
            LinearLayout container = (LinearLayout) mealLayout.findViewById(R.id.today_food_items);
            mealStripController.addMealStrip(timeSlotValues[i], container);
        }
    }

    /**
     * Called on each resume with a freshly loaded FoodDay; the day is kept so that onClick opens
     * the log screen with the day as last drawn.
     */
    public void renderFoodItems(FoodDay foodDay) {
        currentFoodDay = foodDay;
        for (int i = 0; i < MEAL_LAYOUTS.length; i++) {
            TimeSlot timeSlot = TimeSlot.values()[i];
            RelativeLayout mealLayout = (RelativeLayout) parentActivity.findViewById(MEAL_LAYOUTS[i]);
            TextView mealCalories = (TextView) mealLayout.findViewById(R.id.today_meal_calories);
            mealCalories.setText(parentActivity.getString(R.string.today_number_of_cal, foodDay.getCaloriesForTimeSlot(timeSlot)));
            // Every row is first reset to the plain, unhighlighted look without a picture, so a slot
            // highlighted on an earlier render loses its border before the current slot is
            // highlighted again, and a picture cleared meanwhile is no longer shown.
            mealLayout.findViewById(R.id.today_horizontal_gray_line).setVisibility(View.VISIBLE);
            mealLayout.findViewById(R.id.today_log_food).setVisibility(View.GONE);
            mealLayout.findViewById(R.id.today_meal_picture).setVisibility(View.GONE);
            mealLayout.setBackgroundDrawable(null);

            // When tryGetPicture returns null, the picture stays hidden by the reset above.
            String pictureFileName = foodDay.getPictureUriForTimeSlot(timeSlot);
            Bitmap bitmap = PictureUtils.tryGetPicture(parentActivity, pictureFileName);
            if (bitmap != null) {
                ImageView mealPicture = (ImageView) mealLayout.findViewById(R.id.today_meal_picture);
                mealPicture.setVisibility(View.VISIBLE);
                mealPicture.setImageBitmap(PictureUtils.scaleBitmap(bitmap, pictureDimen, pictureDimen));
                // The loaded bitmap is recycled after the scaled result has been set on the view,
                // releasing its pixel memory.
                bitmap.recycle();
            }
        }
        // The strips are refreshed before the hint so that the hint's child count reflects this
        // FoodDay and not the previous one.
        mealStripController.refresh(foodDay);
        maybeShowHintOnCurrentTimeSlot();
    }

    /**
     * Gives the row for the current time a bordered background and a visible hint line; these
     * changes last until the reset in the next renderFoodItems call.
     */
    private void maybeShowHintOnCurrentTimeSlot() {
        TimeSlot currentTimeSlot = TimeSlotUtils.computeTimeSlotForCurrentTime(parentActivity);
        int currentSlot = currentTimeSlot.ordinal();
        RelativeLayout mealLayout = (RelativeLayout) parentActivity.findViewById(MEAL_LAYOUTS[currentSlot]);
        TextView logMeal = (TextView) mealLayout.findViewById(R.id.today_log_food);
        // A slot that already holds items gets an empty hint; a slot with none gets the
        // log-your-meal prompt with the slot's short name.
        if (mealStripController.getChildCountForMealStrip(currentTimeSlot) > 0) {
            logMeal.setText("");
        } else {
            logMeal.setText(parentActivity.getString(R.string.today_log_your_meal, TimeSlotUtils.getSlotShortName(TimeSlot.values()[currentSlot], parentActivity)));
        }
        logMeal.setVisibility(View.VISIBLE);
        mealLayout.setBackgroundResource(R.drawable.gray_border_rounded_corners);
        mealLayout.findViewById(R.id.today_horizontal_gray_line).setVisibility(View.GONE);
        // The row below also loses its divider; for the last slot there is no row below, so the
        // bound check skips that step.
        int nextSlot = currentSlot + 1;
        if (nextSlot < MEAL_LAYOUTS.length) {
            View nextSlotLayout = parentActivity.findViewById(MEAL_LAYOUTS[nextSlot]);
            nextSlotLayout.findViewById(R.id.today_horizontal_gray_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View item) {
        // The clicked row's id is matched against MEAL_LAYOUTS to find its slot; before the first
        // render, currentFoodDay is still null.
        TimeSlot[] timeSlotValues = TimeSlot.values();
        for (int i = 0; i < timeSlotValues.length; i++) {
            if (item.getId() == MEAL_LAYOUTS[i]) {
                ActivityDataUtils.getActivityStarter(parentActivity, LogMealActivity.class)
                        .withCurrentDate(date)
                        .withTimeSlot(timeSlotValues[i])
                        .withFoodDay(currentFoodDay)
                        .startActivity();
            }
        }
    }
}
