/*
 * Supplies a dashboard banner promoting the Noom Pro subscription and handles taps on it. The
 * constructor builds a BannerViewHelper with fixed icon, text, colour and background resources and
 * passes itself in as the controller. isBannerActive limits the banner to the Noom package with
 * the promotion experiment active. A click opens the buy screen and records a metric, both tagged
 * with the banner's location.
 */
package com.lorbebex.noom;

import android.app.Activity;
import android.view.View;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.CommonMetricsUtils;
import com.lorbebex.common.monetization.BuyScreenLauncher;
import com.lorbebex.common.monetization.ExperimentChooser;
import com.lorbebex.noom.dashboard.ads.BannerViewHelper;

public class NoomProSubscriptionBannerController implements BannerViewHelper.BannerController {
    private BannerViewHelper bannerViewHelper;
    private final NoomProOneTimeBannerController.BannerLocation location;
    private final Activity parentActivity;
    /**
     * Base event name; the location appends its own part before the event is tracked.
     */
    final String eventName = "noomProSubscriptionBannerClickedInDashboardOf";

    public NoomProSubscriptionBannerController(Activity activity, NoomProOneTimeBannerController.BannerLocation bannerLocation) {
        parentActivity = activity;
        location = bannerLocation;

        bannerViewHelper = new BannerViewHelper(R.drawable.banner_icon_noom_pro,
                R.string.dashboard_banner_noom_pro_subscription_title,
                R.string.dashboard_banner_noom_pro_subscription_body,
                R.color.white,
                R.drawable.banner_noom,
                this);
    }

    @Override
    public boolean isBannerActive() {
        // The package check comes first, so the experiment is consulted only inside the Noom app.
        return NoomIntegrationUtils.isNoomPackage(parentActivity) && ExperimentChooser.isExperimentActive(parentActivity, ExperimentChooser.Candidate.DASHBOARD_NOOM_PRO_SUBSCRIPTION_PROMO);
    }

    public BannerViewHelper getBannerViewHelper() {
        return bannerViewHelper;
    }

    @Override
    public void onClick(View v) {
        // The source string tells the buy screen which dashboard location the user came from.
        String source = "noom_pro_dashboard_subscription_" + location.getLocationCode();
        BuyScreenLauncher.launchBuyScreen(parentActivity, source);
        CommonMetricsUtils.trackSimpleEvent(location.appendToEventName(eventName), v.getContext());
    }
}
