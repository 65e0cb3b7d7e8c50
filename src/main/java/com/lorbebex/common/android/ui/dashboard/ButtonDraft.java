package com.lorbebex.common.android.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A draft is one of three kinds, checked by createButton in this order: external (externalViewId >
 * 0), custom (customView not null), or internal (drawn from look).
 */
class ButtonDraft {
    
    public static class Look {
        public final String text;
        public final int textStyleId;
        public final int imageId;
        public final int backgroundId;

        public Look(String text, int textStyleId,
                int imageId, int backgroundId) {
            this.text = text;
            this.textStyleId = textStyleId;
            this.imageId = imageId;
            this.backgroundId = backgroundId;
        }
        
    }

    private final ButtonPadController padController;
    private Class<? extends Activity> activityToLaunch;
    
    // LOOK
    private Look look;
    private View customView;
    private int externalViewId;
    
    public static ButtonDraft createDraftForInternalButton(ButtonPadController padController, Look look, Class<? extends Activity> activityToLaunch) {
        // -1 here and 0 for custom drafts both fail the "> 0" test. An external draft therefore
        // needs a positive id.
        return new ButtonDraft(padController, look, null, -1, activityToLaunch);
    }

    public static ButtonDraft createDraftForCustomButton(ButtonPadController padController, View view, Class<? extends Activity> activityToLaunch) {
        return new ButtonDraft(padController, null, view, 0, activityToLaunch);
    }
    
    public static ButtonDraft createDraftForExternalButton(ButtonPadController padController, int viewId) {
        return new ButtonDraft(padController, null, null, viewId, null);
    }

    private ButtonDraft(ButtonPadController padController, Look look, View customView,
            int externalViewId, Class<? extends Activity> activityToLaunch) {
        this.padController = padController;
        this.look = look;
        this.customView = customView;
        this.externalViewId = externalViewId;
        this.activityToLaunch = activityToLaunch;
    }

    /**
     * Create the button view of this draft: an external view moved out of the given
     * root view, the custom view, or a default button with the look of this draft.
     * @param rootView the root view in which external views are looked up
     * @return the button view
     */
    public View createButton(View rootView) {
        if (externalViewId > 0) {
            FrameLayout internalLayout = new FrameLayout(rootView.getContext());
            // The view is detached from its parent first, because a view can have only one parent
            // and addView would throw otherwise.
            View handler = rootView.findViewById(externalViewId);
            ((ViewGroup) handler.getParent()).removeView(handler);
            
            // forward touches to the pad controller so swipes over the
            // external view still reach the page switching
            internalLayout.setOnTouchListener(this.padController);
            // Only the touch listener is replaced. Any click listener the external view already
            // has is kept.
            handler.setOnTouchListener(this.padController);
            
            internalLayout.addView(handler);
            // The wrapper, not the found view, is what gets placed in the pad.
            return internalLayout;
        } else if (customView != null) {
            // Replaces any click listener the custom view already had.
            customView.setOnClickListener(getButtonClickListener());
            customView.setOnTouchListener(padController);
            return customView;
        } else {
            // Not rootView's context: the decor view's context is no activity and can't start one.
            return createDefaultButton(padController.context);
        }
    }

    private View.OnClickListener getButtonClickListener() {
        final View.OnClickListener listener;
        if (activityToLaunch == null) {
            // Without an activity, the pad's shared listener from setListener is used.
            listener = padController.getDefaultButtonClickListener();
        } else {
            listener = new ActivityLaunchingClickListener(activityToLaunch);
        }
        return listener;
    }

    /**
     * Creates a button with the look passed at construction of this button, with
     * the click listener of this draft attached to it.
     * @param context
     * @return the button view
     */
    private View createDefaultButton(Context context) {
        final FrameLayout mainLayout = new FrameLayout(context);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
        mainLayout.setOnTouchListener(padController); // otherwise it  captures the swipe events
        // The image resource doubles as view id, so a shared click listener can tell buttons apart
        // by getId(). Buttons with no image all get id 0, and buttons with the same image share an
        // id.
        mainLayout.setId(look.imageId);
        mainLayout.setOnClickListener(getButtonClickListener());
        // A background id of 0 means none, so the default background is kept.
        if (look.backgroundId != 0) {
            mainLayout.setBackgroundResource(look.backgroundId);
        }

        addTextAndImage(mainLayout);

        return mainLayout;
    }

    /**
     * Add the text and image to the given main layout of a button.
     * @param mainLayout
     */
    private void addTextAndImage(FrameLayout mainLayout) {
        // TEXT TO BUTTON
        final Context context = mainLayout.getContext();
        final TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // in theory this makes the drawableTop image centered as well
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(look.text);
        // Every label is exactly two lines tall, so one-line and two-line labels keep buttons the
        // same height.
        textView.setLines(2);
        textView.setTextAppearance(context, look.textStyleId);
       
        mainLayout.addView(textView);
        
        // IMAGE TO BUTTON
        if (look.imageId != 0) {
            // The image goes above the text, at its intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, look.imageId, 0, 0);
        }
    }

}
