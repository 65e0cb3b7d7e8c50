/*
 * Serves as the app's home activity and decides at creation whether to forward straight to the
 * Today screen. It forwards when the integration-package check is false and either today has food
 * entries or the intent carries the go-to-today extra. The Today screen is started for a result,
 * and a flag remembers that launch. onActivityResult then finishes the dashboard unless the user
 * came back through the top bar's back button. The dashboard UI is built either way, and the
 * lifecycle callbacks report metrics and resume or pause dashboard updates.
 */
package com.lorbebex.calorific.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.HelpDialog;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TopBarController;
import com.lorbebex.calorific.facebook.ToastForFacebookAuthentication;
import com.lorbebex.calorific.metrics.BusinessMetricsEventGenerator;
import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.calorific.today.TodayActivity;
import com.lorbebex.noom.NoomIntegrationUtils;

public class DashboardActivity extends Activity {
    private DashboardController dashboardController;
    /**
     * True only while that first forward to Today is pending, so onActivityResult acts on that one
     * result and ignores later ones.
     */
    boolean inInitialLaunchOfTodayScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_screen_calorific);

        boolean hasLoggedAnyFoodYet = !FoodEntriesTable.getTodaysFoodDay(this).getFoodEntries().isEmpty();
        boolean forceLaunchToToday = getIntent().hasExtra(ActivityDataUtils.INTENT_EXTRA_GO_TO_TODAY);
        boolean isNoomPackage = NoomIntegrationUtils.isNoomPackage(this);
        // For example, with no food logged and no extra, this is false: the dashboard stays and
        // may show the intro dialog instead.
        boolean launchDashboardToToday = !isNoomPackage && (hasLoggedAnyFoodYet || forceLaunchToToday);

        if (launchDashboardToToday) {
            inInitialLaunchOfTodayScreen = true;
            Intent intent = new Intent(this, TodayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        } else {
            HelpDialog.maybeShowIntroDialog(this);
        }

        // Built even when forwarding, so the dashboard is ready if the user returns from Today
        // with the back button.
        dashboardController = new DashboardController(this);
        dashboardController.setupUi();

        NoomIntegrationUtils.maybeCreateNoomTabController(this, R.id.calorific_tabheader, R.drawable.tabs_calorific_selected_with_pro);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlowMetricsEventGenerator.onActivityStarted(this);
        new BusinessMetricsEventGenerator(this).onUserOpenedApp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlowMetricsEventGenerator.onActivityStopped(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ToastForFacebookAuthentication.maybeShowFacebookSuccessfulToast(this, getIntent());
        // dashboardController is created in onCreate, which always runs before onResume.
        dashboardController.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the banners that onResume started, before the superclass pause runs.
        dashboardController.stopUpdating();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (inInitialLaunchOfTodayScreen) {
            inInitialLaunchOfTodayScreen = false;
            // Any other result, including a cancel, finishes this activity, so leaving Today does
            // not show the dashboard.
            if (resultCode != TopBarController.RESULT_TOP_BAR_BACK_CLICKED) {
                finish();
            }
        }
    }
}
