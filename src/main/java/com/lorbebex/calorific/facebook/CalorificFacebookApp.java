/*
 * Builds FacebookManager instances from the app id, the two permissions and the connect progress
 * message, so every screen asks Facebook for the same access.
 */
package com.lorbebex.calorific.facebook;

import android.app.Activity;

import com.lorbebex.calorific.R;
import com.lorbebex.facebook.FacebookManager;

/**
 * The app's Facebook identity and permissions, and the manager built from them.
 */
public class CalorificFacebookApp {

    /**
     * Placeholder: the real application id is not part of the source.
     */
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Both permissions are requested by every manager that getManager makes.
     */
    private static final String[] PERMISSIONS = {"publish_stream", "offline_access"};

    /**
     * Returns a new manager each call, because the manager holds the activity. It restores the
     * stored session itself.
     */
    public static FacebookManager getManager(Activity activity) {
        return new FacebookManager(activity, APP_ID, PERMISSIONS, R.string.facebook_progress_connect_to_facebook);
    }
}
