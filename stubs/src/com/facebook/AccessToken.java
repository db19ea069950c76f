/*
 * Stand-in for the Facebook SDK's AccessToken (the SDK is not served on Maven): the token of the
 * signed-in local account (see LoginManager) and its expiry.
 * Setting the current token tells the AccessTokenTrackers.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = accessToken;
        }
        AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
