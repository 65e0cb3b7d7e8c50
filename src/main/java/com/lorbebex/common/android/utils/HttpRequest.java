/*
 * Builds a GET url in a StringBuilder: the constructor takes the base, addParam appends encoded
 * pairs, and toString returns the url so far.
 */
package com.lorbebex.common.android.utils;

import android.net.Uri;

/**
 * Builds a GET url from a base url and query parameters, in the order they are added.
 */
public class HttpRequest {
    private final StringBuilder url;

    /**
     * The base url may already carry a query; further parameters are then appended with '&'.
     */
    public HttpRequest(String baseUrl) {
        url = new StringBuilder(baseUrl);
    }

    /**
     * Appends key=value, with the value url-encoded. A null value leaves the parameter out.
     */
    public void addParam(String key, Object value) {
        if (value == null) {
            return;
        }
        // For example "/search" with q "a b" and then n 2 gives "/search?q=a%20b&n=2". Uri.encode
        // turns '?' into %3F, so only the base url can supply a '?'.
        url.append(url.indexOf("?") < 0 ? '?' : '&');
        url.append(Uri.encode(key)).append('=').append(Uri.encode(value.toString()));
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
