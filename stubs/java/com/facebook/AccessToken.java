// Stand-in for the Facebook SDK's AccessToken (Facebook can't be reached here): the token that the sign-in stand-in (com.parse.facebook.ParseFacebookUtils) gets for its local identity.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
