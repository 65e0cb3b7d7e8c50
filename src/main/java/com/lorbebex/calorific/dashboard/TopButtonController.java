/*
 * Builds and refreshes the dashboard's big button, which shows a pie chart of today's food and
 * either a calorie budget bar or a hint to tap the button. createTopButtonLayout inflates the view
 * and keeps references to the bar, text and chart. It must run before update, which reloads
 * today's food and redraws the chart and the bar or hint. The bar replaces the hint only once
 * settings record that the user has clicked the main dashboard button.
 */
package com.lorbebex.calorific.dashboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.calorific.uiutils.CalorieBarRenderer;
import com.lorbebex.calorific.uiutils.CalorificPieChartUtils;
import com.lorbebex.common.android.ui.piechart.PieChart;
import com.lorbebex.common.android.uiutils.ViewUtils;

public class TopButtonController {
    private ProgressBar caloriesBar;
    private TextView caloriesText;
    private ViewGroup topButtonLayout;
    private PieChart pieChart;
    private Activity parentActivity;

    public View createTopButtonLayout(Activity parentActivity) {
        this.parentActivity = parentActivity;
        // Inflated without a parent, so the layout params set next decide its size and centring
        // inside the caller's frame.
        topButtonLayout = (ViewGroup) parentActivity.getLayoutInflater().inflate(R.layout.dashboard_top_button, null);
        topButtonLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        caloriesBar = (ProgressBar) topButtonLayout.findViewById(R.id.calories_fill);
        caloriesText = (TextView) topButtonLayout.findViewById(R.id.calories_text);

        FoodDay todaysFoodDay = FoodEntriesTable.getTodaysFoodDay(parentActivity);
        // Built once from today's food here, then updated in place by update rather than
        // recreated.
        pieChart = CalorificPieChartUtils.getPieChartForFoodDay(parentActivity, todaysFoodDay, 0);
        ViewGroup pieChartPlaceholder = (ViewGroup)topButtonLayout.findViewById(R.id.pie_chart);
        pieChartPlaceholder.addView(pieChart);
        return topButtonLayout;
    }

	/**
	 * Rechecks the click flag from settings on every call. The bar is rendered only in the branch
	 * where it is shown.
	 */
	private void updateCalorieBarOrShowClickHint(FoodDay todaysFoodDay) {
		CalorificSettings settings = new CalorificSettings(topButtonLayout.getContext());
		View clickHintView = topButtonLayout.findViewById(R.id.dashboard_top_button_click_here_text);
		View budgetBarView = topButtonLayout.findViewById(R.id.dashboard_top_button_budget_bar_container);
		if (settings.hasUserEverClickedMainDashboardButton()) {
			ViewUtils.setVisibilityIfChanged(clickHintView, false);
			ViewUtils.setVisibilityIfChanged(budgetBarView, true);
			CalorieBarRenderer.renderCaloriesBar(todaysFoodDay, caloriesBar, caloriesText);
		} else {
            ViewUtils.setVisibilityIfChanged(clickHintView, true);
            ViewUtils.setVisibilityIfChanged(budgetBarView, false);
		}
	}

	public void update() {
        // Reloads today's entries on every call, so food logged on other screens appears when the
        // dashboard resumes.
        FoodDay todaysFoodDay = FoodEntriesTable.getTodaysFoodDay(parentActivity);
        CalorificPieChartUtils.updateForFoodDay(pieChart, todaysFoodDay);
        updateCalorieBarOrShowClickHint(todaysFoodDay);
    }
}
