/*
 * Offers a single static entry point that builds the dialog from resource ids, makes the dialog
 * its own click listener and shows it.
 */
package com.lorbebex.common.android.ui.simpledialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorbebex.common.android.utils.MarketUtils;

/**
 * Dialog whose positive button opens the market page for a package; the underlined "not now"
 * button only closes it.
 */
public class GoToMarketDialog extends SimpleDialog implements DialogInterface.OnClickListener {

  private final Activity activity;
  private final String packageName;

  private GoToMarketDialog(Activity activity, String packageName) {
    super(activity);
    this.activity = activity;
    this.packageName = packageName;
  }

  public static void showDialog(Activity activity, String packageName, int titleId, int messageId,
      int buttonTextId, int notNowTextId) {
    GoToMarketDialog dialog = new GoToMarketDialog(activity, packageName);
    dialog.setTitle(titleId);
    dialog.setTextWithId(messageId);
    dialog.setButtonTextWithId(buttonTextId);
    dialog.setNegativeButton(notNowTextId);
    dialog.setOnClickListener(dialog);
    dialog.show();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Any other button, such as the negative one, falls through to the dismiss below.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      MarketUtils.openMarketPageForPackage(activity, packageName);
    }
    // Runs for every button, so the dialog also closes after the market page opens.
    dismiss();
  }
}
