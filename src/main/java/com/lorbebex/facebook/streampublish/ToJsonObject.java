/*
 * Contract for objects that serialize to a JSONObject, possibly throwing JSONException;
 * BundleActionLink implements it.
 */
package com.lorbebex.facebook.streampublish;

import org.json.JSONException;
import org.json.JSONObject;

public interface ToJsonObject  {
    JSONObject toJson() throws JSONException;
}
