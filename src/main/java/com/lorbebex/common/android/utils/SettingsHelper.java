package com.lorbebex.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This class can be used to load, store and retrieve saved settings.
 * 
 * Usage of this class:
 * 
 * 1. Add the resource IDs for each setting you want to track using addSetting().
 * 		Note that each setting must have a unique ID. 
 * 		
 * 2. Use a listener to react when a setting changes, if you care about this. 
 * 	
 * 		This can be handled in an Activity, Fragment, etc. using the following code: 
 * 			
 * 			SettingsHelper.OnSettingChangedListener settingsChangedListener = new SettingsHelper.OnSettingChangedListener() {
 * 
 *				@Override
 *				public void onSettingChanged(SettingsHelper preferences, String key, int resourceId) {
 *					// Handle changes to settings here. You can check if a given resourceId() corresponds to a particular setting
 *				}
 * 			};
 * 
 * 			settingsHelper.addOnSettingChangedListener(settingsChangedListener);
 * 
 * 		Finally, don't forget to clear the listener when you are finished (for example in your Activity's or Fragment's onPause() 
 * 		Listeners are not cleared automatically and will cause memory leakage that is very very bad. 
 * 
 * 			settingsHelper.removeOnSettingChangedListener(settingsChangedListener);
 * 
 * 
 * 		Note that you can also use the resourceId corresponding to each setting to check which one has changed if you need. Something like this: 
 * 			switch (resourceId) {
 *			case R.string.setting_id_the_first : 
 *
 *				break;
 *			case R.string.setting_id_i_dont_care : 
 *
 *				break;
 *			default:
 *				DebugUtils.assertError("Unknown setting changed");
 *				break;
 *			}
 * 
 * 3. Finally, if you want to set a particular setting once in a while, call:
 * 
 * 			settingsHelper.setBoolean(R.string.setting_id_i_dont_care, IWontCare);
 * 
 * 		Note that you can use this method for int, float, string values. 
 */
public class SettingsHelper implements SharedPreferences.OnSharedPreferenceChangeListener {

	public interface OnSettingChangedListener {
		// Generally, your listener implementation should do minimal work here
		void onSettingChanged(SettingsHelper preferences, String key, int resourceId);
	}
	private final Context context;
    private final PreferenceFileHelper preferenceFileHelper;
    /**
     * These two maps are inverses of each other and are filled only by addSetting. The keys are
     * the text of the string resources.
     */
    private final Map<String, Integer> keyToResourceIdMap;
    private final Map<Integer, String> resourceIdToKeyMap;
    private final Set<OnSettingChangedListener> listeners;

	public SettingsHelper(Context context, String prefsFileName) {
		this.context = context;
		this.keyToResourceIdMap = new HashMap<String, Integer>();
		this.resourceIdToKeyMap = new HashMap<Integer, String>();
		this.listeners = new HashSet<OnSettingChangedListener>();
		
		preferenceFileHelper = new PreferenceFileHelper(context, prefsFileName);
		// Registered in the constructor and never unregistered here, so this helper hears every
		// change to the file for as long as it is registered.
		preferenceFileHelper.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * The preference key is the resource's string text. If two ids resolve to equal text, they
	 * share one key, and change callbacks report the id added last. Returns this for chaining.
	 */
	public SettingsHelper addSetting(int resourceId) {
		String key = context.getString(resourceId);
		keyToResourceIdMap.put(key, resourceId);
		resourceIdToKeyMap.put(resourceId, key);
		return this;
	}

	public void setInt(int resourceId, int value) {
		assertResourceIdIsValid(resourceId);
		
		preferenceFileHelper.setInt(resourceIdToKeyMap.get(resourceId), value);
	}

	public int getInt(int resourceId, int valueToReturnIfNotFound) {
		assertResourceIdIsValid(resourceId);

		return preferenceFileHelper.getInt(resourceIdToKeyMap.get(resourceId), valueToReturnIfNotFound);
	}

	/**
	 * Returns true only if the stored value actually changed. An unchanged value triggers no
	 * listener callback.
	 */
	public boolean setBoolean(int resourceId, boolean value) {
		assertResourceIdIsValid(resourceId);

		return preferenceFileHelper.setBoolean(resourceIdToKeyMap.get(resourceId), value);
	}

	public boolean getBoolean(int resourceId, boolean valueToReturnIfNotFound) {
		assertResourceIdIsValid(resourceId);
		
		return preferenceFileHelper.getBoolean(resourceIdToKeyMap.get(resourceId), valueToReturnIfNotFound);
	}

	public void setFloat(int resourceId, float value) {
		assertResourceIdIsValid(resourceId);

		preferenceFileHelper.setFloat(resourceIdToKeyMap.get(resourceId), value);
	}

	public float getFloat(int resourceId, float valueToReturnIfNotFound) {
		assertResourceIdIsValid(resourceId);
		
		return preferenceFileHelper.getFloat(resourceIdToKeyMap.get(resourceId), valueToReturnIfNotFound);
	}

	public void setString(int resourceId, String value) {
		assertResourceIdIsValid(resourceId);

		preferenceFileHelper.setString(resourceIdToKeyMap.get(resourceId), value);
	}

	public String getString(int resourceId, String valueToReturnIfNotFound) {
		assertResourceIdIsValid(resourceId);
		
		return preferenceFileHelper.getString(resourceIdToKeyMap.get(resourceId), valueToReturnIfNotFound);
	}

	public void setLong(int resourceId, long value) {
		assertResourceIdIsValid(resourceId);
		
		preferenceFileHelper.setLong(resourceIdToKeyMap.get(resourceId), value);
	}

	public long getLong(int resourceId, long valueToReturnIfNotFound) {
		assertResourceIdIsValid(resourceId);
		
		return preferenceFileHelper.getLong(resourceIdToKeyMap.get(resourceId), valueToReturnIfNotFound);
	}
	
	/**
	 * Does nothing if no value is stored for the setting.
	 */
	public void removeSetting(int resourceId) {
		assertResourceIdIsValid(resourceId);
		
		preferenceFileHelper.removeKey(resourceIdToKeyMap.get(resourceId));
	}
	
	public boolean hasSetting(int resourceId) {
		assertResourceIdIsValid(resourceId);

		return preferenceFileHelper.hasKey(resourceIdToKeyMap.get(resourceId));
	}
	
	public SettingsHelper addOnSettingChangedListener(OnSettingChangedListener listener) {
		// Kept in a set, so adding the same listener twice still gives one callback per change.
		listeners.add(listener);
		return this;
	}
	
	public SettingsHelper removeOnSettingChangedListener(OnSettingChangedListener listener) {
		listeners.remove(listener);
		return this;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Changes to keys that were not added with addSetting are ignored.
		Integer resourceId = keyToResourceIdMap.get(key);
		if (resourceId != null) {
			// Iterates the live set, so a listener must not add or remove listeners from inside
			// its callback. Doing so would throw ConcurrentModificationException.
			for (OnSettingChangedListener listener : listeners) {
				listener.onSettingChanged(this, key, resourceId);
			}
		}
	}
	
	/**
	 * Every accessor calls this first, so an id not added with addSetting throws instead of
	 * reading or writing under a null key.
	 */
	private void assertResourceIdIsValid(int resourceId) {
		if (!resourceIdToKeyMap.containsKey(resourceId)) {
			throw new IllegalArgumentException("The resource ID provided is not handled by this settings helper: " + resourceId);
		}
	}
}
