/*
 * Supplies the dashboard banner for the companion app checked by NoomIntegrationUtils. It builds
 * its BannerViewHelper from fixed icon, text, colour and background resources and passes itself in
 * as that helper's controller. The banner is active only when the running app is not that package
 * and that package is not installed. A tap records a metrics event, then either launches the
 * installed app's dashboard activity or shows a dialog offering it from the market.
 */
package com.lorbebex.noom.dashboard.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.utils.CommonMetricsUtils;
import com.lorbebex.common.android.utils.LaunchUtils;
import com.lorbebex.noom.NoomIntegrationUtils;
import com.lorbebex.noom.NoomMarketDialogHelper;

public class NoomBannerController implements BannerViewHelper.BannerController {
    private final Activity parentActivity;
    BannerViewHelper bannerViewHelper;

    public NoomBannerController(Activity parentActivity) {
        this.parentActivity = parentActivity;
        bannerViewHelper = new BannerViewHelper(R.drawable.banner_icon_noom,
            R.string.dashboard_banner_noom_title,
            R.string.dashboard_banner_noom_body,
            R.color.white,
            R.drawable.banner_noom,
            this);
    }

    public BannerViewHelper getBannerViewHelper(){
        return bannerViewHelper;
    }

    @Override
    public boolean isBannerActive() {
        Context context = parentActivity.getApplicationContext();
        // Both checks must be false: either running as that package or having it installed hides
        // the banner.
        return !NoomIntegrationUtils.isNoomPackage(context) && !NoomIntegrationUtils.isNoomInstalled(context);
    }

    @Override
    public void onClick(View v) {
        CommonMetricsUtils.trackSimpleEvent("noomFeatureBannerClicked", 
            parentActivity.getApplicationContext());        
        launchOrOfferToDownloadNoom(parentActivity);
    }

    /**
     * Being static, it needs only an activity and no banner instance.
     */
    public static void launchOrOfferToDownloadNoom(Activity activity) {
        if (NoomIntegrationUtils.isNoomInstalled(activity.getApplicationContext())) {
            LaunchUtils.launchApp(activity,
                "com.lorbebex.noom",
                "com.lorbebex.noom.dashboard.DashboardActivity", 
                false);
        } else {
            NoomMarketDialogHelper.showGoToMarketForNoomDialog(activity);
        }
    }
}
