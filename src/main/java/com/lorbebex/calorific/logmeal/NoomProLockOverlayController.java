/*
 * Shows or hides a lock message over the details area and recolours it to match the current tab.
 * Whether the overlay is used at all is fixed at construction; when it is false, all three methods
 * do nothing.
 */
package com.lorbebex.calorific.logmeal;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorbebex.calorific.R;

public class NoomProLockOverlayController {
    private final Activity parentActivity;
    private boolean shouldShowOverlay;
    private TextView lockOverlayTextView;

    /**
     * Looks up the overlay text view at once, so the activity's layout must already be set.
     */
    public NoomProLockOverlayController(Activity parent, boolean shouldShowOverlay) {
        parentActivity = parent;
        lockOverlayTextView = (TextView) parent.findViewById(R.id.log_meal_noom_pro_lock_overlay_textview);
        this.shouldShowOverlay = shouldShowOverlay;
    }

    public void updateWithTabColors(int textColor, int backgroundColor) {
        if (shouldShowOverlay) {
            GradientDrawable background = (GradientDrawable) lockOverlayTextView.getBackground();
            background.setColor(backgroundColor);
            lockOverlayTextView.setTextColor(textColor);
        }
    }

    public void maybeShowOverlay() {
        if (shouldShowOverlay) {
            String text = parentActivity.getResources().getString(R.string.log_meal_noom_pro_lock_overlay_text);
            // The string resource is parsed as HTML, so markup in it is rendered as styled text.
            lockOverlayTextView.setText(Html.fromHtml(text));
            lockOverlayTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideOverlay() {
        if (shouldShowOverlay) {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout while help is
            // open.
            lockOverlayTextView.setVisibility(View.INVISIBLE);
        }
    }
}
