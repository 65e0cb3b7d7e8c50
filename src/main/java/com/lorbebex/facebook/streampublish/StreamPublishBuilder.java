/*
 * Collects the parts of a stream.publish request and turns them into an Android Bundle of string
 * parameters. build always sets "method", and adds target, message, action links and attachment
 * only when they are set. Links and attachment are serialized as JSON text.
 */
package com.lorbebex.facebook.streampublish;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;

public class StreamPublishBuilder {
    private String targetId;
    private String message;
    private ArrayList<BundleActionLink> actionLinks = new ArrayList<BundleActionLink>();
    private Attachment attachment;

    public void setTarget(String targetId) {
        this.targetId = targetId;
    }

    public void addActionLink(BundleActionLink actionLink) {
        this.actionLinks.add(actionLink);
    }

    public void setMessage(String sanitizedMessage) {
        this.message = sanitizedMessage;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public Bundle build() throws JSONException {
        Bundle params = new Bundle();
        params.putString("method", "stream.publish");
        if (targetId != null) {
            params.putString("target_id", targetId);
        }
        if (this.message != null) {
            params.putString("message", message);
        }
        // The isEmpty check means no "action_links" key is added when there are no links, and
        // toJsonArray is never called on an empty list. Each added link goes through
        // BundleActionLink.toJson.
        if (!this.actionLinks.isEmpty()) {
            params.putString("action_links", BundleActionLink.toJsonArray(this.actionLinks).toString());
        }
        if (this.attachment != null) {
            // Attachment.toJson may throw JSONException, which build passes on to its caller.
            params.putString("attachment", this.attachment.toJson().toString());
        }
        return params;
    }
}
