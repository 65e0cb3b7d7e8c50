/*
 * Shows long toasts for the result of a Facebook login: the success or failure message on request,
 * or the success message once when an activity's intent carries the mark.
 */
package com.lorbebex.calorific.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorbebex.calorific.R;
import com.lorbebex.calorific.settings.FacebookSettingsController;

/**
 * Tells the user how a Facebook authorization ended.
 */
public class ToastForFacebookAuthentication {

    public static void showFacebookAuthenticationFeedback(Context context, boolean success) {
        // The message depends only on the success flag; the context only hosts the toast.
        Toast.makeText(context,
                success ? R.string.facebook_login_success_message : R.string.facebook_login_failure_message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the success toast if the intent carries the mark put by FacebookSettingsController. The
     * mark is removed, so a later onResume with the same intent shows nothing.
     */
    public static void maybeShowFacebookSuccessfulToast(Activity activity, Intent intent) {
        // A missing extra reads as false, so intents from anywhere else show nothing.
        if (intent.getBooleanExtra(FacebookSettingsController.INTENT_SHOW_FACEBOOK_SUCCESS_TOAST, false)) {
            intent.removeExtra(FacebookSettingsController.INTENT_SHOW_FACEBOOK_SUCCESS_TOAST);
            showFacebookAuthenticationFeedback(activity, true);
        }
    }
}
