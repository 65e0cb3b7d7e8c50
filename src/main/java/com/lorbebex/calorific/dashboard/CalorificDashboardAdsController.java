/*
 * Sets up the dashboard banner area around the dashboard_ads_container view. When the PreloadDeals
 * check is false, it registers three banner helpers, in the order chained below. When the check is
 * true, it hides that container and registers none. startUpdating and stopUpdating forward to the
 * wrapped controller, so the owning screen can tie banner updates to its own lifecycle.
 */
package com.lorbebex.calorific.dashboard;

import android.app.Activity;
import android.view.View;

import com.lorbebex.CardioTrainer.monetization.PreloadDeals;
import com.lorbebex.calorific.R;
import com.lorbebex.noom.NoomProOneTimeBannerController;
import com.lorbebex.noom.NoomProSubscriptionBannerController;
import com.lorbebex.noom.dashboard.ads.DashboardAdsController;
import com.lorbebex.noom.dashboard.ads.NoomBannerController;

public class CalorificDashboardAdsController {
    private final DashboardAdsController controller;

    public CalorificDashboardAdsController(Activity activity) {
        controller = new DashboardAdsController(activity, R.id.dashboard_ads_container);

        if (!PreloadDeals.isDaesangVersion(activity)) {
            controller.addBanner(new NoomBannerController(activity).getBannerViewHelper())
                      .addBanner(new NoomProOneTimeBannerController(activity,
                              NoomProOneTimeBannerController.BannerLocation.CALORIFIC)
                                  .getBannerViewHelper())
                      .addBanner(new NoomProSubscriptionBannerController(activity,
                              NoomProOneTimeBannerController.BannerLocation.CALORIFIC)
                                  .getBannerViewHelper());
        } else {
            activity.findViewById(R.id.dashboard_ads_container).setVisibility(View.GONE);
        }

        // Runs on both branches, so in the hidden case it runs with no banners registered.
        controller.initializeBanners();
    }

    public void startUpdating() {
        controller.startUpdating();
    }

    public void stopUpdating() {
        controller.stopUpdating();
    }
}
