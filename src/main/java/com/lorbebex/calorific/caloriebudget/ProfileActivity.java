/*
 * Portrait-only screen for editing the user's profile. It registers itself as the click listener
 * for the units toggle and two help buttons, and hands the form logic to a
 * ProfileDialogController. Start and stop are reported to metrics, and each stop triggers a server
 * sync. When window focus comes back, the controller is told that spinner dialogs have closed.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorbebex.CardioTrainer.monetization.PreloadDeals;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TopBarController;
import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.calorific.replication.CalorificReplicationService;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;

public class ProfileActivity extends Activity implements View.OnClickListener {
    ProfileDialogController profileDialogController;

    private Button dailyBudgetHelpButton;
    private Button activityLevelHelpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.profile_layout);
        findViewById(R.id.units_button).setOnClickListener(this);

        activityLevelHelpButton = (Button)findViewById(R.id.activity_level_help_button);
        activityLevelHelpButton.setOnClickListener(this);
        dailyBudgetHelpButton = (Button)findViewById(R.id.daily_burn_help_button);
        dailyBudgetHelpButton.setOnClickListener(this);

        // Created after setContentView, because the controller's constructor looks up views in
        // this layout.
        profileDialogController = new ProfileDialogController(this);

        // Setup Top bar:
        new TopBarController(this).setTitle(R.string.profile_headline).setBackText(R.string.home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(PreloadDeals.isDaesangVersion(this)) {
            findViewById(R.id.daesang_logo_small).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggling units rebuilds the spinners, so it is ignored while a spinner dialog is
            // still open.
            case R.id.units_button : if (profileDialogController.isCurrentlyAllowedToChangeUnits())
                profileDialogController.toggleUnitChange();
                break;
            case R.id.activity_level_help_button :
                SimpleDialog.getDialogWithTextIds(this, R.string.activity_level_help_title, R.string.activity_level_help_text).show();
                break;
            case R.id.daily_burn_help_button :
                SimpleDialog.getDialogWithTextIds(this, R.string.daily_bugdet_help_title, R.string.daily_bugdet_help_text).show();
                break;
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        FlowMetricsEventGenerator.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlowMetricsEventGenerator.onActivityStopped(this);

        // Runs on every stop, so profile edits saved while this screen was up get sent to the
        // server.
        CalorificReplicationService.syncToServer(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returning to the window, for instance after a spinner's popup closes, is the
        // signal the controller uses to clear its dialog-in-progress state.
        if (hasFocus)
            profileDialogController.onWindowGotFocus();
    }

}
