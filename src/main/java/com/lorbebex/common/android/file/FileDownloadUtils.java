package com.lorbebex.common.android.file;

import android.util.Log;

import com.lorbebex.common.android.utils.DebugUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utility methods to post requests and read the responses.
 */
public class FileDownloadUtils {
    
    /**
     * The JSON goes in a single form field named "jsonRequest" in the POST body, not as a raw JSON
     * body.
     */
    public static String executeJsonRequest(final String urlText,
            final String jsonRequest) {
        if (DebugUtils.FLAG_IS_DEBUG_OUTPUT_ENABLED.value()) {
            DebugUtils.debugVLog(Log.WARN, "FileDownloadUtils", "urlText: " + urlText +
                    ", jsonRequest: " + jsonRequest);
        }
        final List<NameValuePair> postData = new ArrayList<NameValuePair>(1);
        postData.add(new BasicNameValuePair("jsonRequest", jsonRequest));
        return readContentFromUrl(urlText, postData);
    }

    /**
     * Posts to the URL at the given urlText and reads the content of the response.
     * 
     * @param urlText the url of a webservice to call
     * @param postData the form parameters of the POST request, may be null
     * @return the response text, or null on error or if the status code is 300 or above
     */
    public static String readContentFromUrl(final String urlText,
            final List<NameValuePair> postData) {
        final HttpClient httpclient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost(urlText);
        if (postData != null) {
            try {
                // The form entity is encoded with the library's default charset. Its constructor
                // declares an encoding exception, so an encoding failure returns null before any
                // request is sent.
                httpPost.setEntity(new UrlEncodedFormEntity(postData));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        try {
            HttpResponse response = httpclient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any 3xx, 4xx or 5xx status gives null, the same as a network failure, so callers
            // cannot tell the cases apart.
            if (statusCode >= 300) {
                return null;
            } else {
                return getResponseText(response);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection, whether or not the response was read.
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only after one of the exceptions above was printed.
        return null;
    }

    public static String getResponseText(HttpResponse response)
            throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        entity.writeTo(baos);
        // Decodes the body with the platform default charset, whatever the server declared.
        final String content = baos.toString();
        DebugUtils.debugVLog(Log.INFO, "FileDownloadUtils", "content=" + content);
        return content;
    }

}
