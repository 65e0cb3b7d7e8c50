/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all 15 lacks (it left the public
 * SDK in API 23): a working HTTP client on Apache HttpClient 4.5 that sends the given User-Agent.
 * execute and close are inherited; close shuts down the connection manager.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        // Sets only the User-Agent; the platform method also sets timeouts.
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
