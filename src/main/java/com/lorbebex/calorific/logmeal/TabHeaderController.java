/*
 * Wires the four food type tabs of the log meal screen: tapping one tells its TabContentController
 * to show itself and restacks the views so the chosen tab sits above the shared frame while the
 * others sit below it. On every layout pass of the top bar it sizes the tabs to share the bar's
 * width, three tabs or four depending on whether water tracking is enabled in settings. The
 * constructor selects the green tab immediately, and showTab uses the activity's details and
 * logging controllers, so those must exist before this object is built.
 */
package com.lorbebex.calorific.logmeal;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.settings.CalorificSettings;

/**
 * Switch between the food type tabs and size them to fit the top bar.
 */
public class TabHeaderController implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private LogMealActivity parentActivity;

    private TabContentController greenController;
    private TabContentController yellowController;
    private TabContentController redController;
    private TabContentController blueController;

    private View greenTab;
    private View yellowTab;
    private View redTab;
    private View blueTab;

    private View tabShadow;
    private View tabFrame;
    private View tabBackground;
    private View foodHelp;

    private View topBar;

    public TabHeaderController(LogMealActivity activity, TabContentController green, TabContentController yellow,
            TabContentController red, TabContentController blue) {
        parentActivity = activity;
        greenController = green;
        yellowController = yellow;
        redController = red;
        blueController = blue;

        greenTab = parentActivity.findViewById(R.id.log_meal_green_tab);
        yellowTab = parentActivity.findViewById(R.id.log_meal_yellow_tab);
        redTab = parentActivity.findViewById(R.id.log_meal_red_tab);
        blueTab = parentActivity.findViewById(R.id.log_meal_blue_tab);

        tabShadow = parentActivity.findViewById(R.id.log_meal_tab_shadow);
        tabFrame = parentActivity.findViewById(R.id.log_meal_tab_background_frame);
        tabBackground = parentActivity.findViewById(R.id.log_meal_tab_background);
        foodHelp = parentActivity.findViewById(R.id.log_meal_more_details_help);

        topBar = parentActivity.findViewById(R.id.log_meal_top_bar);

        setupTabWidths();
        setupListeners();

        onClick(greenTab);
    }

    private void setupListeners() {
        greenTab.setOnClickListener(this);
        yellowTab.setOnClickListener(this);
        redTab.setOnClickListener(this);
        blueTab.setOnClickListener(this);
    }

    private void setupTabWidths() {
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        boolean didChange = false;

        int tabCount;
        // Settings are read on every layout pass, so a change to water tracking takes effect the
        // next time the top bar lays out.
        if(new CalorificSettings(parentActivity).isWaterTrackingEnabled()) {
            tabCount = 4;
            blueTab.setVisibility(View.VISIBLE);
        }
        else {
            tabCount = 3;
            blueTab.setVisibility(View.GONE);
        }

        int margin = parentActivity.getResources().getDimensionPixelSize(R.dimen.log_meal_margin_between_tabs);

        // The bar's width is shared among the tabs with one margin between neighbours: for a 1000
        // px bar, a 20 px margin and 4 tabs, (1000 + 20) / 4 - 20 = 235, and 4 x 235 + 3 x 20 =
        // 1000. Integer division can leave a few pixels unused.
        int tabWidth = (topBar.getMeasuredWidth() + margin) / tabCount - margin;

        // The blue tab is sized even while it is hidden.
        for (View tab : new View[] { greenTab, yellowTab, redTab, blueTab }) {
            if (tab.getLayoutParams().width != tabWidth) {
                tab.getLayoutParams().width = tabWidth;
                didChange = true;
            }
        }

        // Layout is requested only when a width changed, so the pass it triggers, which calls this
        // listener again, does not request yet another.
        if (didChange) {
            // Force a re-layout so the new tab widths are applied.
            greenTab.getParent().requestLayout();
        }
    }

    /**
     * Each bringToFront moves a view to the top of its parent's drawing order, so the last
     * argument ends up topmost and the first lowest.
     */
    void setZOrder(View... topDownViews) {
        for (View view : topDownViews) {
            view.bringToFront();
            view.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_meal_green_tab:
                greenController.showTab();
                // Stacking from lowest to highest: the unselected tabs, shadow, frame and
                // background, then the selected tab, with the help panel above everything.
                setZOrder(yellowTab, redTab, blueTab, tabShadow, tabFrame, tabBackground, greenTab, foodHelp);
                break;

            case R.id.log_meal_yellow_tab:
                yellowController.showTab();
                setZOrder(greenTab, redTab, blueTab, tabShadow, tabFrame, tabBackground, yellowTab, foodHelp);
                break;

            case R.id.log_meal_red_tab:
                redController.showTab();
                setZOrder(greenTab, yellowTab, blueTab, tabShadow, tabFrame, tabBackground, redTab, foodHelp);
                break;

            case R.id.log_meal_blue_tab:
                blueController.showTab();
                setZOrder(greenTab, yellowTab, redTab, tabShadow, tabFrame, tabBackground, blueTab, foodHelp);
                break;
            default:
                break;
        }
    }

    /**
     * Routes through onClick with the tab view, so it acts exactly like a tap; WATER maps to the
     * blue tab.
     */
    void selectFoodTypeTab(FoodType foodType) {

        switch (foodType) {
            case GREEN:
                onClick(greenTab);
                break;

            case YELLOW:
                onClick(yellowTab);
                break;

            case RED:
                onClick(redTab);
                break;

            case WATER:
                onClick(blueTab);
                break;

            default:
                break;
        }
    }
}
