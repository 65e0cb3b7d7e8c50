/*
 * Stores a float in a JSON object as a US-locale string with four decimals.
 */
package com.lorbebex.common.upload;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static void addFloat(JSONObject root,String key,float value) throws JSONException {
		root.put(key,String.format(Locale.US,"%.4f",value));
	}
}
