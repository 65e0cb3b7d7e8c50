/*
 * Wraps the analytics agent and sends every event by name with no parameters. Session start passes
 * an API key chosen from the package and the debug flag. Start sends its event after opening the
 * session and stop sends its event before closing it, so both events fall inside a session.
 */
package com.lorbebex.calorific.metrics;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.lorbebex.noom.NoomIntegrationUtils;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class FlurryMetricsUtils {

    // Public and mutable; it picks the debug key in both key branches and is read on every session
    // start.
    public static boolean FLAG_USE_DEBUG_METRICS_LOGGING = false;

    public static void startSessionAndTrackEvent(Activity activity, String eventName) {
        FlurryAgent.onStartSession(activity, getApiKey(activity));
        FlurryAgent.onEvent(eventName, null);
    }

    public static void trackEventAndEndSession(Activity activity, String eventName) {
        FlurryAgent.onEvent(eventName, null);
        FlurryAgent.onEndSession(activity);
    }

    private static String getApiKey(Context context) {
        if (NoomIntegrationUtils.isNoomPackage(context)) {
            return NoomIntegrationUtils.getNoomFlurryKey(FLAG_USE_DEBUG_METRICS_LOGGING);
        } else {
            return getCalorificApiKey();
        }
    }


    private static String getCalorificApiKey() {
        String calorificDebugKey = "FLURRY_DEBUG_API_KEY";
        String calorificProdKey = "FLURRY_PROD_API_KEY";

        return FLAG_USE_DEBUG_METRICS_LOGGING ? calorificDebugKey : calorificProdKey;
    }

    public static void trackSimpleEvent(String event) {
        FlurryAgent.onEvent(event, null);
    }
}
