/*
 * Follows three paths by which the app sends the user to another package's market page: a
 * browsable wslmarket link resolved to MarketLinkHandler, the dialog from NoomBannerController,
 * and the dialog from LaunchUtils.launchOrInstallPackage. Each path is checked by the ACTION_VIEW
 * intent it starts. assertMarket takes that intent from the activity's queue of started
 * activities, so the checks must follow the order in which the intents were started.
 */
package com.lorbebex.common.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lorbebex.calorific.R;
import com.lorbebex.calorific.dashboard.DashboardActivity;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;
import com.lorbebex.noom.dashboard.ads.NoomBannerController;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketLinkHandlerTest {

    @Test
    public void marketLinkAndBothDialogsOpenTheMarketPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wslmarket://com.lorbebex.noom/utm_source%3Dcalorific"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Asks the package manager which activities accept the link, so the test fails unless the
        // manifest routes wslmarket links to MarketLinkHandler alone.
        List<ResolveInfo> handlers = dashboard.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, handlers.size());
        assertEquals(MarketLinkHandler.class.getName(), handlers.get(0).activityInfo.name);
        link.setClassName(dashboard, handlers.get(0).activityInfo.name);

        Activity handler = Robolectric.buildActivity(MarketLinkHandler.class, link).setup().get();
        // The path after the package becomes the referrer parameter, kept URL-encoded.
        assertMarket("market://details?id=com.lorbebex.noom&referrer=utm_source%3Dcalorific", handler);
        assertTrue(handler.isFinishing());

        NoomBannerController.launchOrOfferToDownloadNoom(dashboard);
        ((SimpleDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertMarket("market://details?id=com.lorbebex.noom", dashboard);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Unlike the banner path, this click is expected to finish the dashboard as well as open
        // the market.
        LaunchUtils.launchOrInstallPackage(dashboard, R.string.noom_install_dialog_title,
                R.string.noom_install_dialog_msg, R.string.noom_install_dialog_button_text,
                "com.lorbebex.noom", "com.lorbebex.noom.dashboard.DashboardActivity", true);
        ((SimpleDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertMarket("market://details?id=com.lorbebex.noom", dashboard);
        assertTrue(dashboard.isFinishing());
    }

    private static void assertMarket(String url, Activity from) {
        Intent market = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(url, market.getDataString());
    }
}
