/*
 * Stand-in for the FacebookError class of the old Facebook Android SDK, written from this project's
 * callers only: an error of a Facebook request or sign-in, with an optional type and code.
 */
package com.facebook.android;

public class FacebookError extends Throwable {

    public FacebookError(String message) {
        super(message);
    }

    public FacebookError(String message, String type, int code) {
        // type and code are dropped, where the SDK keeps them for getErrorType and getErrorCode.
        super(message);
    }
}
