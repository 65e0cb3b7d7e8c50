/*
 * Stand-in for the AsyncFacebookRunner class of the old Facebook Android SDK, written from this
 * project's callers only. It reaches no server: every request reports a FacebookError to its
 * listener, and logout ends the session and completes. Listeners are called on the caller's thread.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);

        void onFacebookError(FacebookError e);
    }

    private static final String NOT_AVAILABLE = "Facebook requests are not available";

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void logout(Context context, RequestListener listener) {
        facebook.setAccessToken(null);
        facebook.setAccessExpires(0);
        // The SDK's logout also clears cookies and calls the server before dropping the token;
        // here only the token and expiry are reset.
        listener.onComplete("true");
    }

    public void request(String graphPath, RequestListener listener) {
        listener.onFacebookError(new FacebookError(NOT_AVAILABLE));
    }

    public void request(Bundle parameters, RequestListener listener) {
        listener.onFacebookError(new FacebookError(NOT_AVAILABLE));
    }

    public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener) {
        listener.onFacebookError(new FacebookError(NOT_AVAILABLE));
    }
}
