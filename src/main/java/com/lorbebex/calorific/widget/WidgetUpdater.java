/*
 * Builds the home screen widget's content for today's food day and pushes it to the placed widgets
 * of WidgetProvider. update fills one RemoteViews with the pie chart bitmap, the star image, the
 * calorie text and budget bar, and a click intent, then hands it to AppWidgetManager. That
 * RemoteViews is created in the constructor and reused by each call to update. All view ids come
 * from Hackfix.
 */
package com.lorbebex.calorific.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.CommonWidgetUtils;
import com.lorbebex.common.android.utils.LaunchUtils;
import com.lorbebex.noom.NoomIntegrationUtils;

public class WidgetUpdater {

	private Context context;
	private RemoteViews remoteViews;
	
	public WidgetUpdater(Context context) {
		this.context = context;
    	remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_remote);
	}

	public void update() {
		updateRemoteViews();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName sends the same views to every placed widget of this provider.
		appWidgetManager.updateAppWidget(new ComponentName(context, WidgetProvider.class), remoteViews);
	}
	
	private void updateRemoteViews() {
        // The day is read fresh on each update, so the widget shows the entries present at the
        // moment of the refresh.
        FoodDay foodDay = FoodEntriesTable.getTodaysFoodDay(context);

        updatePieChart(remoteViews, foodDay);
        updateStarsImage(remoteViews, foodDay);
        updateCalorieBudget(remoteViews, foodDay);
        updateTouchability(remoteViews);
        
        // The root is made visible once every part has been set.
        remoteViews.setViewVisibility(Hackfix.R.id.visible_root_layout, View.VISIBLE);
	}

    private void updatePieChart(RemoteViews remoteViews, FoodDay foodDay) {
        PieChartRenderer pieChartRenderer = new PieChartRenderer(context);
        Bitmap renderBitmap = pieChartRenderer.createBitmap(foodDay);
        remoteViews.setImageViewBitmap(Hackfix.R.id.pie_chart_imageview, renderBitmap);
    }

    private void updateStarsImage(RemoteViews remoteViews, FoodDay foodDay) {
        StarsImageSelector imgSelector = new StarsImageSelector();
        int resId = imgSelector.getStarImageForGrade(foodDay);

        remoteViews.setImageViewResource(Hackfix.R.id.grade_stars_imageview, resId);
    }

    private void updateCalorieBudget(RemoteViews remoteViews, FoodDay foodDay) {
        final int amtCalConsumed = foodDay.getTotalCalories();
        final int amtBudget = foodDay.getCalorieBudget();

        final Resources res = context.getResources();
        final String text = res.getString(R.string.widget_calorie_budget_format_text, amtCalConsumed, amtBudget);

        remoteViews.setTextViewText(Hackfix.R.id.calorie_budget_textview, text);

        CalorieBudgetBarImageSelector barSelector = new CalorieBudgetBarImageSelector();
        // For example, 1500 consumed of a 2000 budget gives 0.75. The float casts avoid integer
        // division, which would give 0 for any amount under the budget.
        final int resId = barSelector.getProgressImage( (float)amtCalConsumed / (float)amtBudget);

        remoteViews.setImageViewResource(Hackfix.R.id.calorie_budget_bar_imageview, resId);
    }

    private void updateTouchability(RemoteViews remoteViews) {
        // whole widget should be clickable to launch app
        final boolean useNoom = NoomIntegrationUtils.isNoomPackage(context);
        // The launch intent targets the Noom package when NoomIntegrationUtils reports it, and the
        // Calorific package otherwise. The dashboard class name is the same in both cases.
        final String packageName = useNoom ? "com.lorbebex.noom" : "com.lorbebex.calorific";
        final String className = "com.lorbebex.calorific.dashboard.DashboardActivity";

        Intent intent = LaunchUtils.createIntentToLaunchActivityToTop(packageName, className);
        // Binding to the root layout makes a tap anywhere on the widget open the dashboard.
        CommonWidgetUtils.bindIntentToClickEventOfView(context, remoteViews, intent, Hackfix.R.id.visible_root_layout);
    }

}
