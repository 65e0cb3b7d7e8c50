/*
 * Stand-in for the FlurryAgent class of the Flurry analytics SDK, written from this project's
 * callers only. It sends nothing: sessions and events are written to the Android log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /**
     * apiKey is ignored; the real agent uses it to start a reporting session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession: " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession: " + context.getClass().getName());
    }

    /**
     * @param parameters may be null
     */
    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "onEvent: " + eventId + " " + parameters);
    }
}
