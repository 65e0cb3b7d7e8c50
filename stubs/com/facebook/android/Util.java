/*
 * Stand-in for the Util class of the old Facebook Android SDK, written from this project's callers
 * only.
 */
package com.facebook.android;

import android.content.Context;

public final class Util {

    /**
     * The stand-in opens no web session, so it leaves no cookies to clear.
     */
    public static void clearCookies(Context context) {
    }
}
