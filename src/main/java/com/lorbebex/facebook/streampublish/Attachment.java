/*
 * Holds the four text fields of a post attachment, set once at construction, and turns them into a
 * JSONObject that holds only the non-empty ones. All fields are Strings, so default serialization
 * covers them.
 */
package com.lorbebex.facebook.streampublish;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attachment of a stream post: a titled link with a caption and a description. Can be
 * serialized and also converted to a JSON object.
 */
public class Attachment implements ToJsonObject, Serializable {
    private final String name;
    private final String href;
    private final String caption;
    private final String description;

    public Attachment(String name, String href, String caption, String description) {
        this.name = name;
        this.href = href;
        this.caption = caption;
        this.description = description;
    }

    /**
     * Null and empty fields are left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        putIfNotEmpty(jsonObject, "name", name);
        putIfNotEmpty(jsonObject, "href", href);
        putIfNotEmpty(jsonObject, "caption", caption);
        putIfNotEmpty(jsonObject, "description", description);
        return jsonObject;
    }

    private static void putIfNotEmpty(JSONObject jsonObject, String key, String value) throws JSONException {
        // For example, name "Title", href "", caption null and description "d" give
        // {"name":"Title","description":"d"}.
        if (value != null && !"".equals(value)) {
            jsonObject.put(key, value);
        }
    }
}
