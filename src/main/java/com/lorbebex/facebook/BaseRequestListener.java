/*
 * Base listener for AsyncFacebookRunner requests. Subclasses supply onComplete. The three network
 * exception callbacks are wrapped into onFacebookError, whose default only logs the message at
 * INFO level through DebugUtils.
 */
package com.lorbebex.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.lorbebex.common.android.utils.DebugUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Request listener whose subclasses implement onComplete. Errors are logged, and the network errors
 * are passed on to onFacebookError, so a subclass that overrides it hears of every failure.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

    private static final String TAG = "facebook";

    public abstract void onComplete(String response);

    public void onFacebookError(FacebookError e) {
        DebugUtils.debugVLog(Log.INFO, TAG, "BaseRequestListener:onFacebookError:" + e.getMessage());
    }

    public void onIOException(IOException e) {
        // Only the message survives the wrap; the exception's type and stack trace never reach
        // onFacebookError.
        onFacebookError(new FacebookError(e.getMessage()));
    }

    public void onFileNotFoundException(FileNotFoundException e) {
        onFacebookError(new FacebookError(e.getMessage()));
    }

    public void onMalformedURLException(MalformedURLException e) {
        onFacebookError(new FacebookError(e.getMessage()));
    }
}
