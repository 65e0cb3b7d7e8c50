/*
 * Hosts the day screen for one date, taken from the launching intent with the start of the current
 * day passed as the default. onCreate builds the food-row controller, the slider controller and
 * the top bar. onResume reloads that date's FoodDay from the database and renders both controllers
 * with it, so entries saved on the log screen appear when the user returns.
 */
package com.lorbebex.calorific.today;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TopBarController;
import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.calorific.reminders.RecordFoodNotification;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

public class TodayActivity extends Activity implements View.OnClickListener {

    private Calendar date;
    private FoodEntriesTable foodEntriesTable;
    private FoodEntriesController foodEntriesController;
    private TodaySliderController todaySliderController;
    private FoodDay foodDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = ActivityDataUtils.getDate(SqlDateUtils.getBeginningOfDay(Calendar.getInstance()), getIntent(), null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The controllers below look up views in their constructors, so the layout must be set
        // first.
        setContentView(R.layout.today_layout);
        foodEntriesController = new FoodEntriesController(this, date);
        foodEntriesTable = new FoodEntriesTable(CalorificDatabase.getInstance(getApplicationContext()));
        todaySliderController = new TodaySliderController(this);
        Bundle extras = getIntent().getExtras();
        // When the intent carries a date, the back label uses the short history text; otherwise it
        // uses the home text.
        int backText = (extras != null && extras.containsKey(ActivityDataUtils.INTENT_EXTRA_CURRENT_DATE)) ? R.string.food_history_short : R.string.home;
        new TopBarController(this).setTitleAndBackTitle(date).setBackText(backText);
        findViewById(R.id.today_help_button).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start hides the record-food notification and sets the dashboard flag in the
        // settings.
        new RecordFoodNotification(getApplicationContext()).hideNotification();
        FlowMetricsEventGenerator.onActivityStarted(this);
        new CalorificSettings(this).setUserClickedMainDashboardButtonFlag();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlowMetricsEventGenerator.onActivityStopped(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FoodDay is reread on every resume and handed to both controllers, so both render the
        // same data.
        foodDay = foodEntriesTable.getFoodDay(date);
        foodEntriesController.renderFoodItems(foodDay);
        todaySliderController.renderSlider(foodDay);
    }

    @Override
    public void onClick(View view) {
        // Only the help button registers this listener, so any click shows the star-rating dialog.
        SimpleDialog.getDialogWithTextIds(this, R.string.today_star_rating_title, R.string.today_star_rating_text).show();
    }
}
