/*
 * Sets up an existing promo view on a history screen. The constructor shows it, makes this object
 * its click listener and records that in active, but only when isNoomPackage and the
 * HISTORY_SCREENS_PRO_PROMO experiment both pass. A click opens the buy screen tagged with the
 * location code and logs the event name extended by the same location.
 */
package com.lorbebex.noom.promo;

import android.app.Activity;
import android.view.View;

import com.lorbebex.common.android.utils.CommonMetricsUtils;
import com.lorbebex.common.monetization.BuyScreenLauncher;
import com.lorbebex.common.monetization.ExperimentChooser;
import com.lorbebex.noom.NoomIntegrationUtils;
import com.lorbebex.noom.NoomProOneTimeBannerController;

public class ProBackupPromoController implements View.OnClickListener {

    final String eventName = "noomProSubscriptionBannerClickedInHistoryOf";
    private final NoomProOneTimeBannerController.BannerLocation location;
    private Activity parentActivity;
    /**
     * Stays false when either condition fails, and the promo view is then left untouched.
     */
    private boolean active = false;

    public ProBackupPromoController(Activity parentActivity, int promoViewId,
            NoomProOneTimeBannerController.BannerLocation location) {
        this.parentActivity = parentActivity;
        this.location = location;

        if (NoomIntegrationUtils.isNoomPackage(parentActivity)
            && ExperimentChooser.isExperimentActive(parentActivity, ExperimentChooser.Candidate.HISTORY_SCREENS_PRO_PROMO)) {
            // promoViewId must exist in the activity's current layout, because the result is used
            // without a null check.
            View promoView = parentActivity.findViewById(promoViewId);
            promoView.setVisibility(View.VISIBLE);
            promoView.setOnClickListener(this);
            active = true;
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onClick(View v) {
        BuyScreenLauncher.launchBuyScreen(parentActivity, 
            "noom_pro_history_screen_" + location.getLocationCode());
        // Logged after the buy screen is launched, using the clicked view's context.
        CommonMetricsUtils.trackSimpleEvent(location.appendToEventName(eventName), v.getContext());
    }
}
