/*
 * Immutable value holding a user's numeric uid, name and picture uri, all set once in the
 * constructor.
 */
package com.lorbebex.facebook;

/**
 * A Facebook user as decoded from a request or read from a provider.
 */
public class FacebookUser {
    private final long uid;
    private final String name;
    private final String pictureUri;

    public FacebookUser(long uid, String name, String pictureUri) {
        this.uid = uid;
        this.name = name;
        this.pictureUri = pictureUri;
    }
}
