/*
 * Drives the sliding summary drawer of the day screen. The ideal pie chart is added once at
 * construction. renderSlider fills the star grade, the day's pie charts, the per-colour
 * percentages, the calorie bar and the portion budget display from one FoodDay. renderSlider
 * stores that FoodDay in a field first because the private render methods read it from there.
 * Touches on the handle, the content and the bottom background all toggle the drawer.
 */
package com.lorbebex.calorific.today;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.caloriebudget.PortionBudgetBarRenderer;
import com.lorbebex.calorific.uiutils.CalorieBarRenderer;
import com.lorbebex.calorific.uiutils.CalorificPieChartUtils;
import com.lorbebex.calorific.uiutils.Stars;

public class TodaySliderController implements View.OnTouchListener {
    private Activity parentActivity;
    private FoodDay foodDay;
    private SlidingDrawer slidingDrawer;
    private RelativeLayout sliderHandler;
    private PortionBudgetBarRenderer portionBudgetBarRenderer;
    private RelativeLayout sliderContent;
    private View sliderBottom;

    public TodaySliderController(Activity parentActivity) {
        this.parentActivity = parentActivity;

        // The ideal chart shows fixed targets, so it is added once here and not in renderSlider;
        // size 0 leaves its size to its container.
        portionBudgetBarRenderer = new PortionBudgetBarRenderer(parentActivity);
        ((RelativeLayout) parentActivity.findViewById(R.id.pie_chart_ideal)).addView(CalorificPieChartUtils.getIdealPieChart(parentActivity, 0));
        slidingDrawer = (SlidingDrawer) parentActivity.findViewById(R.id.today_sliding_drawer);
        sliderHandler = (RelativeLayout) parentActivity.findViewById(R.id.today_slider_handle);
        sliderContent = (RelativeLayout) parentActivity.findViewById(R.id.today_slider_content);
        sliderBottom = parentActivity.findViewById(R.id.drawer_bottom_background);
        // The same listener is attached to three views, so a touch on any part of the drawer opens
        // or closes it.
        sliderHandler.setOnTouchListener(this);
        sliderContent.setOnTouchListener(this);
        sliderBottom.setOnTouchListener(this);
    }

    public void renderSlider(FoodDay foodDay) {
        this.foodDay = foodDay;
        renderGrade();
        renderPieCharts();
        renderPercentages();
        renderBudgetBar();
        portionBudgetBarRenderer.drawCalorieDisplay(foodDay);
    }

    /**
     * Both charts are built from the same FoodDay with size 0, so each takes its size from its
     * container.
     */
    private void renderPieCharts() {
        ((RelativeLayout) parentActivity.findViewById(R.id.pie_chart_small)).addView(CalorificPieChartUtils.getPieChartForFoodDay(parentActivity, foodDay, 0));
        ((RelativeLayout) parentActivity.findViewById(R.id.pie_chart_big)).addView(CalorificPieChartUtils.getPieChartForFoodDay(parentActivity, foodDay, 0));
    }

    /**
     * Each label shows the share of calories from that food colour followed by a space and a
     * percent sign, for example 40 %.
     */
    private void renderPercentages() {
        ((TextView) parentActivity.findViewById(R.id.green_number)).setText(foodDay.getCaloriePercentageOfFoodType(FoodType.GREEN) + " %");
        ((TextView) parentActivity.findViewById(R.id.yellow_number)).setText(foodDay.getCaloriePercentageOfFoodType(FoodType.YELLOW) + " %");
        ((TextView) parentActivity.findViewById(R.id.red_number)).setText(foodDay.getCaloriePercentageOfFoodType(FoodType.RED) + " %");
    }

    private void renderGrade() {
        new Stars(parentActivity.findViewById(R.id.today_five_stars_small), false).setGrade(foodDay);
    }

    private void renderBudgetBar() {
        CalorieBarRenderer.renderCaloriesBar(foodDay, (ProgressBar) parentActivity.findViewById(R.id.calories_fill), (TextView) parentActivity.findViewById(R.id.calories_text));
    }

    /**
     * Animates to the opposite state, so two calls in a row leave the drawer as it was.
     */
    public void toggleSlider() {
        if (this.slidingDrawer.isOpened()) {
            this.slidingDrawer.animateClose();
        } else {
            this.slidingDrawer.animateOpen();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs.
        toggleSlider();
        return false;
    }
}
