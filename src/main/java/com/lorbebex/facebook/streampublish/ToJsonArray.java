/*
 * Contract for objects that turn themselves into an org.json JSONArray.
 */
package com.lorbebex.facebook.streampublish;

import org.json.JSONArray;

public interface ToJsonArray {
    JSONArray toJson();
}
