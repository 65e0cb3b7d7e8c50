/*
 * Dashboard banner controller. It builds a BannerViewHelper from the one-time offer's icon, texts,
 * colour and background. isBannerActive decides whether the banner applies. On click it opens the
 * buy screen and tracks an event. The buy-screen source and the event name both come from the
 * BannerLocation passed in. Its activity check reads the experiment choice, which ties it to
 * ExperimentChooser's per-installation draw.
 */
package com.lorbebex.noom;

import android.app.Activity;
import android.view.View;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.CommonMetricsUtils;
import com.lorbebex.common.monetization.BuyScreenLauncher;
import com.lorbebex.common.monetization.ExperimentChooser;
import com.lorbebex.noom.dashboard.ads.BannerViewHelper;

/**
 * Dashboard banner that offers Noom Pro as a one-time purchase and opens the buy screen on click.
 * It shows where the subscription banner does not.
 */
public class NoomProOneTimeBannerController implements BannerViewHelper.BannerController {

    /**
     * The app a banner or promo is shown in. It names the buy-screen source and the tracked event.
     */
    public static enum BannerLocation {
        CALORIFIC("calorific", "Calorific");

        /**
         * Short code appended to the buy-screen source string.
         */
        private final String locationCode;
        /**
         * Appended to the base event name to form the tracked event name.
         */
        private final String eventNameSuffix;

        private BannerLocation(String locationCode, String eventNameSuffix) {
            this.locationCode = locationCode;
            this.eventNameSuffix = eventNameSuffix;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public String appendToEventName(String eventName) {
            return eventName + eventNameSuffix;
        }
    }

    private final BannerViewHelper bannerViewHelper;
    private final BannerLocation location;
    private final Activity parentActivity;
    /**
     * Base event name. The location is appended to it before tracking.
     */
    final String eventName = "noomProOneTimeBannerClickedInDashboardOf";

    public NoomProOneTimeBannerController(Activity activity, BannerLocation bannerLocation) {
        parentActivity = activity;
        location = bannerLocation;

        bannerViewHelper = new BannerViewHelper(R.drawable.banner_icon_noom_pro,
                R.string.dashboard_banner_noom_pro_onetime_title,
                R.string.dashboard_banner_noom_pro_onetime_body,
                R.color.white,
                R.drawable.banner_noom,
                this);
    }

    /**
     * The experiment check draws and stores the installation's experiment on its first call, so
     * asking here can fix that choice for good. With two candidates, the banner is active on about
     * half of the installations that pass the package check.
     */
    @Override
    public boolean isBannerActive() {
        // Active only inside the Noom package itself, and only while the subscription promo
        // experiment is not.
        return NoomIntegrationUtils.isNoomPackage(parentActivity) && !ExperimentChooser.isExperimentActive(parentActivity, ExperimentChooser.Candidate.DASHBOARD_NOOM_PRO_SUBSCRIPTION_PROMO);
    }

    public BannerViewHelper getBannerViewHelper() {
        return bannerViewHelper;
    }

    @Override
    public void onClick(View v) {
        // The source is the fixed prefix plus the location code. The buy screen launches before
        // the event is tracked.
        String source = "noom_pro_dashboard_onetime_" + location.getLocationCode();
        BuyScreenLauncher.launchBuyScreen(parentActivity, source);
        CommonMetricsUtils.trackSimpleEvent(location.appendToEventName(eventName), v.getContext());
    }
}
