/*
 * Reusable translucent dialog built on one layout with a headline, a message in a ScrollView, a
 * positive button and an optional neutral button and underlined negative link. The static
 * factories create it and fill the title, text, button label or custom content. Button clicks
 * either go to one DialogInterface listener, as a BUTTON_* code, or simply dismiss the dialog when
 * no listener is set.
 */
package com.lorbebex.common.android.ui.simpledialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.uiutils.ViewUtils;

public class SimpleDialog extends Dialog implements View.OnClickListener {

  /**
   * When set, it replaces automatic dismissal, so the listener must dismiss the dialog itself.
   */
  private DialogInterface.OnClickListener listener;

  public SimpleDialog(Context context) {
    super(context, R.style.Theme_Translucent);
    setContentView(R.layout.simple_dialog_layout);
    findViewById(R.id.simple_dialog_button).setOnClickListener(this);
  }

  /**
   * Keeps the button label from the layout.
   */
  public static SimpleDialog getDialogWithTextIds(Context context, int headlineId, int textId) {
    SimpleDialog dialog = new SimpleDialog(context);
    dialog.setTitle(headlineId);
    dialog.setTextWithId(textId);
    return dialog;
  }

  public static SimpleDialog getDialogWithTextIds(Context context, int headlineId, int textId, int buttonTextId) {
    SimpleDialog dialog = new SimpleDialog(context);
    dialog.setTitle(headlineId);
    dialog.setTextWithId(textId);
    dialog.setButtonTextWithId(buttonTextId);
    return dialog;
  }

  /**
   * Replaces the message text with an inflated layout inside the scroll view.
   */
  public static SimpleDialog getDialogWithCustomContent(Context context, int headlineId, int layoutId) {
    SimpleDialog dialog = new SimpleDialog(context);
    dialog.setTitle(headlineId);
    dialog.setLayoutAsContent(layoutId);
    return dialog;
  }

  /**
   * Overrides Dialog's window title so the text goes into the layout's headline view instead.
   */
  @Override
  public void setTitle(int headlineId) {
    ((TextView) findViewById(R.id.simple_dialog_headline)).setText(headlineId);
  }

  public void setTextWithId(int textId) {
    ((TextView) findViewById(R.id.simple_dialog_text)).setText(textId);
  }

  public Button getPositiveButton() {
    return (Button) findViewById(R.id.simple_dialog_button);
  }

  public Button getNeutralButton() {
    return (Button) findViewById(R.id.simple_dialog_neutral_button);
  }

  public void setButtonTextWithId(int buttonTextId) {
    Button button = (Button) findViewById(R.id.simple_dialog_button);
    button.setText(buttonTextId);
  }

  /**
   * The negative link stays hidden until this is called; its label is underlined and its clicks
   * route through onClick.
   */
  public void setNegativeButton(int closeButtonTextId) {
    TextView negativeButton = (TextView) findViewById(R.id.simple_dialog_negative_button);
    negativeButton.setText(ViewUtils.underlineText(getContext().getString(closeButtonTextId)));
    negativeButton.setOnClickListener(this);
    negativeButton.setVisibility(View.VISIBLE);
  }

  /**
   * Showing a third button shrinks the text of all three buttons to 15 so they fit side by side.
   */
  public void setNeutralButton(int neutralButtonTextId) {
    Button neutralButton = (Button) findViewById(R.id.simple_dialog_neutral_button);
    neutralButton.setText(neutralButtonTextId);
    neutralButton.setOnClickListener(this);
    decreaseTextSize(R.id.simple_dialog_button);
    decreaseTextSize(R.id.simple_dialog_negative_button);
    decreaseTextSize(R.id.simple_dialog_neutral_button);
    neutralButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void setTitle(CharSequence headline) {
    ((TextView) findViewById(R.id.simple_dialog_headline)).setText(headline);
  }

  public void setText(CharSequence text) {
    ((TextView) findViewById(R.id.simple_dialog_text)).setText(text);
  }

  private void setLayoutAsContent(int layoutId) {
    View layout = getLayoutInflater().inflate(layoutId, null);
    setViewAsContent(layout);
  }

  /**
   * Removes the scroll view's first child, normally the message text, and puts the given view in
   * its place; any text set afterwards lands in a view that is no longer shown.
   */
  public void setViewAsContent(View view) {
    ScrollView scrollView = (ScrollView) findViewById(R.id.simple_dialog_scrollview);
    scrollView.removeViewAt(0);
    scrollView.addView(view);
  }

  public void setOnClickListener(DialogInterface.OnClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      // Any click that is neither the positive nor the neutral button, which in practice is the
      // negative link, is reported as BUTTON_NEGATIVE.
      int buttonId = Dialog.BUTTON_NEGATIVE;
      switch (v.getId()) {
        case R.id.simple_dialog_button:
          buttonId = Dialog.BUTTON_POSITIVE;
          break;
        case R.id.simple_dialog_neutral_button:
          buttonId = Dialog.BUTTON_NEUTRAL;
          break;
      }
      listener.onClick(this, buttonId);
    } else {
      dismiss();
    }
  }

  /**
   * Only the message text is centered; the headline keeps its layout gravity.
   */
  public void centerMessageText() {
    ((TextView) findViewById(R.id.simple_dialog_text)).setGravity(Gravity.CENTER_HORIZONTAL);
  }

  /**
   * The float overload of setTextSize takes scaled pixels (sp), so 15 follows the user's font
   * scale.
   */
  private void decreaseTextSize(int id) {
    ((TextView) findViewById(id)).setTextSize(15.0f);
  }

}
