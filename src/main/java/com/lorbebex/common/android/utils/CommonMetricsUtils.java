/*
 * Sends Flurry analytics sessions and events. trackActivityStart opens a session with a key chosen
 * by package and flag, then logs "<ClassName> Started."; trackActivityStop logs "<ClassName>
 * Stopped." and ends the session, so the two are called as a pair for each activity. Every event
 * carries one shared map holding the stored access code, which is built on first use.
 */
package com.lorbebex.common.android.utils;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.lorbebex.noom.NoomIntegrationUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonMetricsUtils
{

	private static final String ACTIVITY_START_SUFFIX = " Started.";
	private static final String ACTIVITY_STOP_SUFFIX = " Stopped.";

	/**
	 * Filled once and then reused, so later changes to the stored access code do not reach it.
	 */
	private static Map<String, String> cachedEventData;

	public static void trackActivityStart(Activity activity, boolean noomFlurryKey)
	{
		FlurryAgent.onStartSession(activity, getApiKey(activity, noomFlurryKey));
		FlurryAgent.onEvent(getActivityEventName(activity, ACTIVITY_START_SUFFIX), getOrCreateCachedEventData(activity));
	}

	public static void startSession(Context context, boolean noomFlurryKey)
	{
		FlurryAgent.onStartSession(context, getApiKey(context, noomFlurryKey));
	}

	public static void endSession(Context context)
	{
		FlurryAgent.onEndSession(context);
	}

	public static String getApiKey(Context context, boolean isNoomFlurryKey)
	{
		// Noom packages get their key from NoomIntegrationUtils; every other package uses one of
		// the two built-in keys, chosen by the same flag.
		return NoomIntegrationUtils.isNoomPackage(context)
				? NoomIntegrationUtils.getNoomFlurryKey(isNoomFlurryKey)
				: getCardioTrainerFlurryKey(isNoomFlurryKey);
	}

	private static String getCardioTrainerFlurryKey(boolean isNoomFlurryKey)
	{
		return isNoomFlurryKey
				? "FLURRY_API_KEY_PLACEHOLDER_1"
				: "FLURRY_API_KEY_PLACEHOLDER_2";
	}

	/**
	 * Synchronized so that concurrent first calls create only one map; the same map instance goes
	 * to every event.
	 */
	private static synchronized Map<String, String> getOrCreateCachedEventData(Context context)
	{
		if(cachedEventData == null)
		{
			cachedEventData = new HashMap<String, String>();
			AccessCodeSettings settings = new AccessCodeSettings(context);
			cachedEventData.put("accessCode", settings.getAccessCode());
		}
		return cachedEventData;
	}

	private static String getActivityEventName(Activity activity, String suffix)
	{
		// For example, an activity class named SettingsActivity gives "SettingsActivity Started."
		// or "SettingsActivity Stopped.".
		String name = activity.getClass().getSimpleName();
		return name + suffix;
	}

	public static void trackActivityStop(Activity activity)
	{
		FlurryAgent.onEvent(getActivityEventName(activity, ACTIVITY_STOP_SUFFIX), getOrCreateCachedEventData(activity));
		FlurryAgent.onEndSession(activity);
	}

	public static void trackSimpleEvent(String eventName, Context context)
	{
		FlurryAgent.onEvent(eventName, getOrCreateCachedEventData(context));
	}


}
