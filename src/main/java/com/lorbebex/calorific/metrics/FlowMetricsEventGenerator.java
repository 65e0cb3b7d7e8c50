/*
 * Turns app flow moments into named analytics events. Activity start and stop events are named
 * from the activity's simple class name plus a suffix, and they also open or close the analytics
 * session. The food and picture events are sent as plain events.
 */
package com.lorbebex.calorific.metrics;

import android.app.Activity;

@SuppressWarnings("ConstantConditions")
public class FlowMetricsEventGenerator {

    private static final String ACTIVITY_START_SUFFIX = "Started";
    private static final String ACTIVITY_STOP_SUFFIX = "Stopped";


    public static void onActivityStarted(Activity activity) {
        FlurryMetricsUtils.startSessionAndTrackEvent(activity, getActivityEventName(activity, ACTIVITY_START_SUFFIX));
    }

    public static void onActivityStopped(Activity activity) {
        FlurryMetricsUtils.trackEventAndEndSession(activity, getActivityEventName(activity, ACTIVITY_STOP_SUFFIX));
    }

    /**
     * For example, an activity class named DashboardActivity yields DashboardActivityStarted.
     */
    private static String getActivityEventName(Activity activity, String suffix) {
        String className = activity.getClass().getSimpleName();
        return className + suffix;
    }


    public static void onUserRecordedFoodItem() {
        FlurryMetricsUtils.trackSimpleEvent("UserRecordedFood");
    }

    public static void onUserClickedTakePictureButton() {
        FlurryMetricsUtils.trackSimpleEvent("UserClickedTakePictureButton");
    }

    public static void onUserTookPicture() {
        FlurryMetricsUtils.trackSimpleEvent("UserTookPicture");
    }
}
