/*
 * Draws a day's food portions as horizontal coloured bars, one row per food type, into four
 * LinearLayouts looked up in the activity. drawCalorieDisplay clears the old bars, derives
 * per-type portion budgets from the day's calorie budget and water goal, and reads the consumed
 * quantities. renderPortionBars then scales every row against one shared total, so the rows are
 * comparable with each other. Each row gets one or two gradient View segments, depending on
 * whether consumption is under, at or over budget. The activity's layout must already contain the
 * four bar containers when the renderer is constructed.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.RedYellowGreenGroup;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.uiutils.DensityUtils;

public class PortionBudgetBarRenderer {

    /**
     * Dark colours start the gradient of a consumed segment, and both ends of every over-budget
     * segment use them.
     */
    private static final RedYellowGreenGroup<Integer> PORTION_BAR_DARK_COLORS = new RedYellowGreenGroup<Integer>
            (R.color.dark_red, R.color.dark_yellow, R.color.dark_green, R.color.dark_blue);
    private static final RedYellowGreenGroup<Integer> PORTION_BAR_NORMAL_COLORS = new RedYellowGreenGroup<Integer>
            (R.color.red, R.color.yellow, R.color.green, R.color.blue);
    private static final RedYellowGreenGroup<Integer> PORTION_BAR_WHITE = new RedYellowGreenGroup<Integer>
            (R.color.white, R.color.white, R.color.white, R.color.white);
    private static final RedYellowGreenGroup<Integer> PORTION_BAR_LIGHT_COLORS =
            new RedYellowGreenGroup<Integer>(R.color.very_light_red, R.color.very_light_yellow,
                    R.color.very_light_green, R.color.very_light_blue );
    /**
     * Given in dp and converted to pixels in addBar; this is the width the drawn rows are scaled
     * against as a whole.
     */
    private static final int PORTION_BUDGET_WIDTH = 280;// at mdpi
    private static final int BAR_HEIGHT = 20;  // in dp

    private Activity parentActivity;
    /**
     * One container per food type, selected by FoodType through get.
     */
    private RedYellowGreenGroup<LinearLayout> portionBars;


    public PortionBudgetBarRenderer(Activity parentActivity) {
        this.parentActivity = parentActivity;
        // findViewById is resolved once here, so the renderer must be built after the activity's
        // content view is set.
        portionBars = new RedYellowGreenGroup<LinearLayout>(
                (LinearLayout)parentActivity.findViewById(R.id.today_red_budget),
                (LinearLayout)parentActivity.findViewById(R.id.today_yellow_budget),
                (LinearLayout)parentActivity.findViewById(R.id.today_green_budget),
                (LinearLayout)parentActivity.findViewById(R.id.today_water_goal));
    }

    private void addBar(FoodType foodType, int width, RedYellowGreenGroup<Integer> gradientStart,
                        RedYellowGreenGroup<Integer> gradientEnd) {
        // Callers pass widths in dp, and they are converted to pixels before the layout params are
        // built.
        width = DensityUtils.dipXToPx(width);
        View bar = new View(parentActivity);
        bar.setBackgroundDrawable(createGradient(foodType, gradientStart, gradientEnd));
        LinearLayout.LayoutParams layoutParams  // A horizontal linear layout
                = new LinearLayout.LayoutParams(width, DensityUtils.dipYToPx(BAR_HEIGHT));
        layoutParams.setMargins(0, 0, 0, 0);
        portionBars.get(foodType).addView(bar, layoutParams);
    }

    /**
     * Builds a vertical top-to-bottom gradient; the colour resource ids for this food type are
     * resolved to actual colours through the activity's Resources.
     */
    private GradientDrawable createGradient(FoodType foodType, RedYellowGreenGroup<Integer> gradientStart,
                                            RedYellowGreenGroup<Integer> gradientEnd) {
        Resources resources = parentActivity.getResources();
        int[] colors = new int[2];
        colors[0] = resources.getColor(gradientStart.get(foodType));
        colors[1] = resources.getColor(gradientEnd.get(foodType));
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    private void renderPortionBars(RedYellowGreenGroup<Integer> portionBudgets,
                                   RedYellowGreenGroup<Float> portionsConsumed) {
        // Defaults to FoodType.REAL_FOOD. With water tracking on, every FoodType value is drawn
        // and the water row is shown; otherwise that row is set GONE so it takes no space.
        FoodType[] foodTypes = FoodType.REAL_FOOD;
        CalorificSettings settings = new CalorificSettings(parentActivity);
        if (settings.isWaterTrackingEnabled()) {
            foodTypes = FoodType.values();
            portionBars.get(FoodType.WATER).setVisibility(View.VISIBLE);
        }
        else {
            portionBars.get(FoodType.WATER).setVisibility(View.GONE);
        }
        // Row widths come from max(budget, consumed) over this same total, so the drawn rows
        // together span about PORTION_BUDGET_WIDTH. Example: budgets 3/7/10 with 2/8/0 consumed
        // give a total of 3+8+10=21, and the red row's budget width is 280*3/21=40 dp.
        float totalPortionsToDraw = getTotalPortionsToDraw(portionBudgets, portionsConsumed, foodTypes);
        for (FoodType foodType : foodTypes) {
            renderPortionBar(foodType, PORTION_BUDGET_WIDTH, totalPortionsToDraw, portionBudgets,
                    portionsConsumed);
        }
    }

    private void renderPortionBar(FoodType foodType, int maxWidth, float totalPortions,
                                  RedYellowGreenGroup<Integer> portionBudgets,
                                  RedYellowGreenGroup<Float> portionsConsumed) {

        // A total of zero means every drawn budget and consumption is zero; returning here avoids
        // dividing by zero and draws a full-width dark bar.
        if (totalPortions == 0) {  // special case, only for rendering less than one portion and
            // just for visual aesthetics.
            addBar(foodType, maxWidth, PORTION_BAR_DARK_COLORS, PORTION_BAR_DARK_COLORS);
            return;
        }
        // Both widths are truncated to ints before they are compared, so "spot-on" means equal dp
        // widths, not exactly equal portions.
        int portionsConsumedWidth =
                (int)(maxWidth * portionsConsumed.get(foodType).floatValue()/ totalPortions);
        int portionBudgetWidth =
                (int)((float)maxWidth * portionBudgets.get(foodType).intValue()/ totalPortions);

        // Under budget: the consumed part goes dark to normal, followed by the unused budget going
        // light to white.
        if (portionsConsumedWidth < portionBudgetWidth) {  // in the budget
            addBar(foodType, portionsConsumedWidth, PORTION_BAR_DARK_COLORS, PORTION_BAR_NORMAL_COLORS);
            addBar(foodType, portionBudgetWidth - portionsConsumedWidth, PORTION_BAR_LIGHT_COLORS,
                    PORTION_BAR_WHITE);
        }
        else if (portionsConsumedWidth == portionBudgetWidth) {  // spot-on
            addBar(foodType, portionsConsumedWidth, PORTION_BAR_DARK_COLORS, PORTION_BAR_NORMAL_COLORS);
        }
        else {  // above budget
            // Over budget: the budget part and the excess are both solid dark, and their widths
            // add up to the consumed width.
            addBar(foodType, portionBudgetWidth, PORTION_BAR_DARK_COLORS, PORTION_BAR_DARK_COLORS);
            addBar(foodType, portionsConsumedWidth - portionBudgetWidth, PORTION_BAR_DARK_COLORS, PORTION_BAR_DARK_COLORS);
        }
    }

    public void drawCalorieDisplay(FoodDay foodDay){

        // first remove any existing bars.
        for (LinearLayout portionBar: portionBars.getAll()) {
            portionBar.removeAllViews();
        }

        renderPortionBars(getPortionBudgets(foodDay.getCalorieBudget(), foodDay.getWaterGoal()),
                getPortionsConsumed(foodDay));
    }

    /**
     * Sums, over the given types, the larger of budget and consumption for each type.
     */
    private float getTotalPortionsToDraw(RedYellowGreenGroup<Integer> portionBudgets,
                                         RedYellowGreenGroup<Float> portionsConsumed,
                                         FoodType[] foodTypes) {
        float totalPortionsToDraw = 0f;
        for (FoodType foodType: foodTypes) {
            totalPortionsToDraw += Math.max(portionBudgets.get(foodType).intValue(),
                    portionsConsumed.get(foodType).floatValue());
        }
        return totalPortionsToDraw;
    }

    private RedYellowGreenGroup<Float> getPortionsConsumed(FoodDay foodDay) {
        return new RedYellowGreenGroup<Float>(foodDay.getQuantityForFoodType(FoodType.RED),
                foodDay.getQuantityForFoodType(FoodType.YELLOW),
                foodDay.getQuantityForFoodType(FoodType.GREEN),
                foodDay.getQuantityForFoodType(FoodType.WATER));
    }

    private RedYellowGreenGroup<Integer> getPortionBudgets(int calorieBudget, int waterGoal) {
        // Red and yellow portions are split 3 : 7 against a 3 : 7 : 10 set of foods;
        // the calories left over go to green portions.
        int red = FoodType.RED.baseCalories;
        int yellow = FoodType.YELLOW.baseCalories;
        int green = FoodType.GREEN.baseCalories;
        int caloriesPerSetOfFoods = 3 * red + 7 * yellow + 10 * green;
        // Integer division floors each count. Example with per-portion calories of 100/50/25 and a
        // budget of 1500: the set is 300+350+250=900, numRed=4500/900=5, numYellow=10500/900=11,
        // the leftover is 1500-500-550=450, and numGreen=450/25=18.
        int numRed = calorieBudget * 3 / caloriesPerSetOfFoods;
        int numYellow = calorieBudget * 7 / caloriesPerSetOfFoods;
        int caloriesLeftOver = calorieBudget - numRed * red - numYellow * yellow;
        int numGreen = caloriesLeftOver / green;
        return new RedYellowGreenGroup<Integer>(numRed, numYellow, numGreen, waterGoal);
    }

}
