/*
 * Stand-in for the Facebook class of the old Facebook Android SDK, written from this project's
 * callers only. It signs no one in: authorize and dialog report an error to their listener. It
 * keeps the token and expiry it is given, so only a saved session is valid.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private String accessToken;
    private long accessExpires;

    /**
     * appId is ignored, while the SDK keeps it for sign-in and dialogs.
     */
    public Facebook(String appId) {
    }

    /**
     * No dialog is ever shown, so the message is not kept.
     */
    public void setLoadingMessage(int resId) {
    }

    /**
     * True for a token whose expiry is 0 (never) or in the future.
     */
    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        listener.onError(new DialogError("Facebook sign-in is not available"));
    }

    /**
     * authorize starts no activity, so there is no result to finish.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        listener.onError(new DialogError("Facebook dialogs are not available"));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }
}
