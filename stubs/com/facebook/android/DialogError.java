/*
 * Stand-in for the DialogError class of the old Facebook Android SDK, written from this project's
 * callers only: an error reported to a Facebook.DialogListener.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
