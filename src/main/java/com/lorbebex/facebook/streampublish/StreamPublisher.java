/*
 * Publishes a parameter Bundle through FacebookManager and reports the outcome to a
 * PublishResultListener, retrying once after authorization when allowed. streamPublish stores the
 * request and resets the retry flag, then onComplete reads a post id or an error from the
 * response. On an error, if retry is allowed and not yet tried, run is posted to a Handler, marks
 * the retry as used and asks FacebookManager to authorize publishing; onPublishingAuthorized then
 * resends the same stored params, and onAuthFailure reports failure with a null error. The fields
 * hold one request at a time, so a second streamPublish call replaces the first one's params and
 * listener.
 */
package com.lorbebex.facebook.streampublish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.android.FacebookError;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.facebook.BaseRequestListener;
import com.lorbebex.facebook.FacebookManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamPublisher extends BaseRequestListener implements Runnable, FacebookManager.OnPublishingAuthorizedListener {

    public static interface PublishResultListener {
        void onPublished(String postId);
        void onLoginComplete();
        void onPublishFailed(FacebookError error);
        void onFacebookErrorOccurred(String response, FacebookError facebookError);
    }

    private final static String TAG = "StreamPublisher";
    
    private final FacebookManager facebookManager;

    /**
     * The Handler is created on the constructing thread, so run executes on that thread's looper.
     */
    private Handler facebookLoginHandler = new Handler();

    private PublishResultListener listener;
    private boolean alreadyTriedLogin;
    private Bundle params;
    private boolean allowToAskForNeeddedPermissionsOrLogin;
    
    public StreamPublisher(FacebookManager facebookManager) {
        this.facebookManager = facebookManager;
    }
    
    public void streamPublish(Bundle params, PublishResultListener listener, boolean allowToAskForNeeddedPermissionsOrLogin) {
        this.params = params;
        this.listener = listener;
        this.allowToAskForNeeddedPermissionsOrLogin = allowToAskForNeeddedPermissionsOrLogin;
        // Reset for each request so that every publish gets its own single login attempt.
        this.alreadyTriedLogin = false;
        facebookManager.streamPublish(params, this);
    }

    public void onComplete(String response) {
        DebugUtils.debugVLog(Log.DEBUG, TAG, "onComplete: response=" + response);
        String postId = getPostId(response);
        if (postId != null) {
            listener.onPublished(postId);
        } else {
            final FacebookError facebookError = getFacebookError(response);
            // The listener hears of every failed response, even when a retry follows.
            listener.onFacebookErrorOccurred(response, facebookError);
            // run sets alreadyTriedLogin, so a second failure after the authorized resend goes to
            // onPublishFailed instead of starting another login.
            if (allowToAskForNeeddedPermissionsOrLogin && !alreadyTriedLogin) {
                DebugUtils.debugVLog(Log.DEBUG, TAG, "request authorizePublishing");
                // Posting runs the authorization on the handler's thread rather than inside this
                // callback.
                facebookLoginHandler.post(this);
            } else {
                listener.onPublishFailed(facebookError);
            }
        }
    }

    public void run() {
        alreadyTriedLogin = true;
        facebookManager.authorizePublishing(this);
    }

    public void onPublishingAuthorized() {
        listener.onLoginComplete();
        facebookManager.streamPublish(params, this);
    }

    // should notify to the listener
    public void onAuthFailure() {
        listener.onPublishFailed(null);
    }

    /**
     * A response wrapped in double quotes, such as "\"123_456\"", yields 123_456. Otherwise the
     * response is parsed as a JSON object and its "id" read. A parse error or a missing id gives
     * null, which onComplete treats as failure.
     */
    private String getPostId(String response) {
        String postId = null;
        if (response != null && response.startsWith("\"") && response.endsWith("\"")) {
            postId = response.substring(1, response.length() - 1);
        } else {
            try {
                JSONObject json = new JSONObject(response);
                postId = json.getString("id");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return postId;
    }

    /**
     * Two error shapes are read. One is a flat object with "error_code" and "error_msg". The other
     * is a nested "error" object with "message" and "type", whose code getCode takes from the
     * message text. Anything else, including text that is not JSON, yields null.
     */
    private FacebookError getFacebookError(String response) {
        JSONObject json;
        JSONObject errorObject;
        try {
            json = new JSONObject(response);
            if (json.has("error_code")) {
                return new FacebookError(json.getString("error_msg"), "", json.getInt("error_code"));
            } else if (json.has("error")) {
                errorObject = json.getJSONObject("error");
                String message = errorObject.getString("message");
                return new FacebookError(message, errorObject.getString("type"), getCode(message));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the text between "(#" and the first ")", so "(#200) Permissions error" gives 200.
     * Returns -1 when the message is null, either marker is missing or the text between them is no
     * number.
     */
    private int getCode(String message) {
        if (message != null) {
            int index1 = message.indexOf("(#");
            int index2 = message.indexOf(")", index1);
            if (index1 != -1 && index2 != -1) {
                try {
                    return Integer.parseInt(message.substring(index1 + 2, index2));
                } catch (NumberFormatException e) {
                    // No code: -1 below.
                }
            }
        }
        return -1;
    }
    
    /**
     * Forwards the activity result so FacebookManager can finish an authorization it started.
     * Nothing happens when there is no manager.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (facebookManager != null) {
            facebookManager.authorizeCallback(requestCode, resultCode, data);
        }
    }
}
