/*
 * Builds the dashboard screen from three parts: the big top button, a paged pad of small buttons,
 * and the banner area. The big button shows today's calorie state and opens Today. The small
 * buttons open profile, help, history and settings. The constructor already creates the banner
 * controller, and setupUi must run before onResume, which uses the pad and top button that setupUi
 * creates. onResume refreshes the top button, slides in the first button page and starts the
 * banners; stopUpdating stops them again. The help button is registered without an activity class,
 * and onClick handles it by showing the help dialog.
 */
package com.lorbebex.calorific.dashboard;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.lorbebex.CardioTrainer.monetization.PreloadDeals;
import com.lorbebex.calorific.FoodHistoryActivity;
import com.lorbebex.calorific.HelpDialog;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.caloriebudget.ProfileActivity;
import com.lorbebex.calorific.settings.SettingsActivity;
import com.lorbebex.calorific.today.TodayActivity;
import com.lorbebex.common.android.ui.dashboard.ButtonPadController;

public class DashboardController implements View.OnClickListener {
    private final CalorificDashboardAdsController bannerController;
    private final Activity parentActivity;
    private final TopButtonController topButtonController;
    /**
     * Null until setupUi runs.
     */
    private ButtonPadController padController;

    /**
     * Creating the banner controller here looks up the ads container view, so the activity's
     * content view must already be set.
     */
    public DashboardController(Activity parentActivity) {
        this.parentActivity = parentActivity;
        this.topButtonController = new TopButtonController();
        this.bannerController = new CalorificDashboardAdsController(parentActivity);
    }

    public void setupUi() {
        LinearLayout buttonPadLayout = (LinearLayout) parentActivity.findViewById(R.id.calorific_buttonPad);
        padController = new ButtonPadController(parentActivity, buttonPadLayout, R.style.homescreen_button_text)
                .setListener(this)
                .setBigButton(topButtonController.createTopButtonLayout(parentActivity), TodayActivity.class)
                .addSmallButton(R.string.dashboard_profile, R.drawable.dashboard_profile_calorific, ProfileActivity.class)
                .addSmallButton(R.string.dashboard_help, R.drawable.dashboard_help_calorific, null)
                .addSmallButton(R.string.dashboard_history, R.drawable.dashboard_history_calorific, FoodHistoryActivity.class)
                .addSmallButton(R.string.dashboard_settings, R.drawable.dashboard_settings_calorific, SettingsActivity.class);

        Resources resources = parentActivity.getResources();

        // Columns and rows set the size of each button page, and rows is also passed to
        // setAreaWeights as the middle weight, between the big-button and page-dots weights.
        int columns = resources.getInteger(R.integer.dashboard_button_page_columns_calorific);
        int rows = resources.getInteger(R.integer.dashboard_button_page_rows_calorific);
        padController.setButtonPageSize(columns, rows);
        float bigButtonLayoutWeight = resources.getDimension(R.dimen.dashboard_big_button_weight_calorific);
        float dotsPanelLayoutWeight = resources.getDimension(R.dimen.dashboard_page_dots_weight_calorific);
        padController.setAreaWeights(bigButtonLayoutWeight, rows, dotsPanelLayoutWeight);

        // Called after the page size and area weights have been set.
        padController.initializeButtons();

        // Show Daesang branding on Daesang builds
        if (PreloadDeals.isDaesangVersion(parentActivity)) {
            // Both branding views are only made visible here and are never hidden by this class.
            parentActivity.findViewById(R.id.daesang_branding).setVisibility(View.VISIBLE);
            parentActivity.findViewById(R.id.daesang_logo_small).setVisibility(View.VISIBLE);
        }
    }

    public void onResume() {
        topButtonController.update();
        padController.maybeSlideInFirstPage();
        bannerController.startUpdating();
    }

    @Override
    public void onClick(View view) {
        // Matches the help button's drawable resource id, the same id given to addSmallButton for
        // help. Views with any other id get no action here.
        switch (view.getId()) {
            case R.drawable.dashboard_help_calorific:
                HelpDialog.showAsHelpDialog(parentActivity, parentActivity.getString(R.string.home));
                break;
        }
    }

    public void stopUpdating() {
        bannerController.stopUpdating();
    }
}
