/*
 * Wraps one SharedPreferences file with typed get and set calls. Each setter opens an editor and
 * commits synchronously before returning. Each getter takes the value to return when the key is
 * absent. setBoolean and removeKey read first and skip the write when nothing would change.
 * getSharedPreferences exposes the underlying file, for example so change listeners can be
 * registered on it.
 */
package com.lorbebex.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceFileHelper {
	
    private SharedPreferences sharedPreferences;
	
    public PreferenceFileHelper(Context context, String prefsName) {
        this(context, prefsName, Context.MODE_PRIVATE); // default is private
    }

	public PreferenceFileHelper(Context context, String prefsName, int mode) {
        // mode goes straight to Context.getSharedPreferences.
        sharedPreferences = context.getSharedPreferences(prefsName, mode);
	}

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes on the calling thread, and its success result is dropped here.
        editor.commit();
    }

    public int getInt(String key, int valueToReturnIfNotFound) {
        return sharedPreferences.getInt(key, valueToReturnIfNotFound);
    }

    /**
     * @return true if the value was updated, false if not.
     */
    public boolean setBoolean(String key, boolean value) {
        boolean valueUpdated = false;
        // Reading with the opposite of value as default makes a missing key count as different, so
        // the first write always happens. For value=true on an absent key, getBoolean returns
        // false and the write runs. If true is already stored, it returns true and nothing is
        // written.
        if (value != getBoolean(key, !value)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
            valueUpdated = true;
        }
        return valueUpdated;
    }

    public boolean getBoolean(String key, boolean valueToReturnIfNotFound) {
        return sharedPreferences.getBoolean(key, valueToReturnIfNotFound);
    }

    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloat(String key, float valueToReturnIfNotFound) {
        return sharedPreferences.getFloat(key, valueToReturnIfNotFound);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String valueToReturnIfNotFound) {
        return sharedPreferences.getString(key, valueToReturnIfNotFound);
    }

    public void removeKey(String key){
    	// Skips opening an editor when the key is absent, so removing a missing key does nothing.
    	if(hasKey(key)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();    		
    	}
    }
    
    public boolean hasKey(String key) {
    	return sharedPreferences.contains(key);
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long valueToReturnIfNotFound) {
        return sharedPreferences.getLong(key, valueToReturnIfNotFound);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static PreferenceFileHelper getGlobalPreferenceHelper(final Context context) {
        // Each call builds a new helper on the file named by ApplicationPreferences, in private
        // mode through the two-argument constructor.
        return new PreferenceFileHelper(context, ApplicationPreferences.getApplicationPrefsName());
    }
}
