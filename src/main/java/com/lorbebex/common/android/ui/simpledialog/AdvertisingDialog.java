/*
 * Shows a full-screen translucent advertising dialog with a headline, body text, product image and
 * buy-on-computer text, plus three actions. The buy button opens buyUrl in a VIEW intent, the
 * close link dismisses the dialog, and the already-have-one link forwards to an optional neutral
 * listener. getDialogWithResourceIds constructs the dialog and then fills its views, so the
 * content layout must already be set by the constructor.
 */
package com.lorbebex.common.android.ui.simpledialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.uiutils.ViewUtils;

public class AdvertisingDialog extends Dialog implements View.OnClickListener {

  private final Context context;

  /**
   * Parsed into a Uri only when the buy button is pressed.
   */
  private final String buyUrl;
  /**
   * Optional; when null, the already-have-one link does nothing.
   */
  private DialogInterface.OnClickListener neutralButtonListener;

  public AdvertisingDialog(Context context, String buyUrl) {
    super(context, R.style.Theme_Translucent);
    // The content view must be set before the findViewById calls below, or they would find no
    // buttons.
    setContentView(R.layout.advertising_dialog_layout);
    this.context = context;
    this.buyUrl = buyUrl;
    findViewById(R.id.advertising_dialog_button).setOnClickListener(this);
    findViewById(R.id.advertising_dialog_negative_button).setOnClickListener(this);
    findViewById(R.id.advertising_dialog_already_have_one_button).setOnClickListener(this);
  }

  /**
   * buyOnComputerTextId fills the buy-on-computer text view.
   */
  public static AdvertisingDialog getDialogWithResourceIds(Context context, int headlineId, int textId, int imageId, int buyOnComputerTextId, String buyUrl) {
    AdvertisingDialog result = new AdvertisingDialog(context, buyUrl);
    result.setTextsAndImage(headlineId, textId, imageId, buyOnComputerTextId);
    return result;
  }

  @Override
  public void onClick(View v) {
    // Only the close link dismisses; the buy and already-have-one actions leave the dialog open.
    switch (v.getId()) {
      case R.id.advertising_dialog_negative_button:
        dismiss();
        break;
      case R.id.advertising_dialog_button:
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyUrl));
        // Starts the activity from the context passed in at construction, not the dialog's own
        // context.
        context.startActivity(intent);
        break;
      case R.id.advertising_dialog_already_have_one_button:
        if (neutralButtonListener != null) {
          // The neutral listener receives this dialog and BUTTON_NEUTRAL, so it can dismiss the
          // dialog itself if needed.
          neutralButtonListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
        }
        break;
    }
  }

  public void setOnClickListenerForNeutralButton(DialogInterface.OnClickListener neutralButtonListener) {
    this.neutralButtonListener = neutralButtonListener;
  }

  private void setTextsAndImage(int headlineId, int textId, int imageId, int boughtOnComputerTextId) {
    setText(R.id.advertising_dialog_headline, headlineId);
    setText(R.id.advertising_dialog_text, textId);
    setText(R.id.advertising_dialog_buy_on_computer_text, boughtOnComputerTextId);
    setImage(R.id.advertising_dialog_product_image, imageId);
    // The two link-style buttons always get fixed underlined labels, whatever ids the caller
    // passed.
    setUnderlinedText(R.id.advertising_dialog_negative_button, R.string.simple_dialog_close);
    setUnderlinedText(R.id.advertising_dialog_already_have_one_button, R.string.advertising_dialog_already_have_one);
  }

  private void setText(int viewId, int textId) {
    TextView textView = (TextView) findViewById(viewId);
    textView.setText(textId);
  }

  private void setImage(int viewId, int imageId) {
    ImageView imageView = (ImageView) findViewById(viewId);
    imageView.setImageResource(imageId);
  }

  private void setUnderlinedText(int viewId, int textId) {
    TextView underlinedTV = ((TextView) findViewById(viewId));
    underlinedTV.setText(ViewUtils.underlineText(context.getString(textId)));
  }
}
