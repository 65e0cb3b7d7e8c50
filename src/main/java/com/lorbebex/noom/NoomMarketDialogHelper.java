/*
 * Offers a dialog that sends the user to the market page of the Noom package. The automatic path
 * skips preloaded builds, devices where Noom is installed, and the Noom package itself.
 */
package com.lorbebex.noom;

import android.app.Activity;

import com.lorbebex.CardioTrainer.monetization.PreloadDeals;
import com.lorbebex.calorific.R;
import com.lorbebex.common.android.ui.simpledialog.GoToMarketDialog;
import com.lorbebex.common.android.utils.ApplicationPreferences;

public class NoomMarketDialogHelper {

    public static final String KEY_SHOW_GO_TO_MARKET_FOR_NOOM_DIALOG = "key_show_go_to_market_for_noom_dialog";

    public static void maybeShowGoToMarketForNoomDialog(Activity activity) {
        if (!PreloadDeals.isAppPreloaded() && !NoomIntegrationUtils.isNoomInstalled(activity)) {
            // The key is set to false, and the dialog shows only when this call reports a change.
            // Later calls find the stored value already false.
            if (ApplicationPreferences.setBooleanAndReturnTrueIfChanged(activity, KEY_SHOW_GO_TO_MARKET_FOR_NOOM_DIALOG, false)) {
                showGoToMarketForNoomDialog(activity);
            }
        }
    }

    /**
     * Shows the dialog unconditionally, without the preload, install or stored-flag checks.
     */
    public static void showGoToMarketForNoomDialog(Activity activity) {
        GoToMarketDialog.showDialog(activity,
                "com.lorbebex.noom",
                R.string.noom_install_dialog_title,
                R.string.noom_install_dialog_msg,
                R.string.noom_install_dialog_button_text,
                R.string.noom_install_dialog_msg_not_now);
    }
}
