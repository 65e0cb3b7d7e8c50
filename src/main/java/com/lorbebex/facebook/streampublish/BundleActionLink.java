/*
 * Converts a pair of link text and link target between this object and org.json objects and
 * arrays. toJson writes both keys only when both values are non-null and non-empty, and otherwise
 * yields an empty object; toJsonArray maps each item through toJson. fromJson reads a single
 * object only when it has a "text" key, and the array form drops entries for which that gives
 * null, so a link without text is skipped rather than added.
 */
package com.lorbebex.facebook.streampublish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleActionLink implements ToJsonObject, Serializable {
    // Fields
    private String text;
    private String href;

    public BundleActionLink() {
    }

    public BundleActionLink(String text, String href) {
        this.text = text;
        this.href = href;
    }
    
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both fields must be set and non-empty, because a single missing value yields {} so
            // that no half link is written. Errors from put are swallowed and the object is
            // returned as built.
            if (text != null && href != null && !"".equals(text) && !"".equals(href)) {
                jsonObject.put("text", text);
                jsonObject.put("href", href);
            }
        } catch (Exception ex) {
        }
        return jsonObject;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getHref() {
        return href;
    }

    public final void setHref(String href) {
        this.href = href;
    }
    
    /**
     * A null input returns null rather than an empty array, while an empty iterable gives [].
     */
    public static JSONArray toJsonArray(Iterable<BundleActionLink> listBundleActionLink) {
        if (listBundleActionLink != null) {
            JSONArray jsonArray = new JSONArray();
            for (BundleActionLink item : listBundleActionLink) {
                jsonArray.put(item.toJson());
            }
            return jsonArray;
        }
        return null;
    }

    public static BundleActionLink fromJson(JSONObject json) throws JSONException {
        BundleActionLink retval = null;
        // "href" is optional here: {"text":"Go"} gives a link whose href stays null, and toJson
        // would then write that link as {}.
        if (json.has("text")) {
            retval = new BundleActionLink();
            retval.setText(json.getString("text"));
            if (json.has("href")) {
               retval.setHref(json.getString("href"));
            }
        }
        return retval;
    }

    public static List<BundleActionLink> fromJson(JSONArray json) throws JSONException {
        if (json != null) {
            List<BundleActionLink> retval = new ArrayList<BundleActionLink>();
            for (int i = 0; i < json.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, and that
                // ends the whole conversion.
                BundleActionLink item = fromJson(json.getJSONObject(i));
                if (item != null) {
                    retval.add(item);
                }
            }
            return retval;
        }
        return null;
    }
}
