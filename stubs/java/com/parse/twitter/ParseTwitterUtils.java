// Stand-in for com.parse.twitter.ParseTwitterUtils (JitPack-only; Twitter can't be reached here): signs in a fixed local test identity through authData under "twitter" on the local Parse Server, whose stand-in auth adapter accepts it.
package com.parse.twitter;

import android.content.Context;

import com.parse.LogInCallback;
import com.parse.StandInAccess;

public final class ParseTwitterUtils {
    private static final String AUTH_TYPE = "twitter";
    private static final Twitter LOCAL = new Twitter("local-twitter-user", "local_twitter_user");
    private static final String LOCAL_TOKEN = "local-twitter-token";

    private ParseTwitterUtils() {}

    // The consumer key and secret would sign requests to Twitter, which is not reached here.
    // Lets Parse restore a saved user's twitter authData (any with an id) when the app starts again.
    public static void initialize(String consumerKey, String consumerSecret) {
        StandInAccess.restoreAuthData(AUTH_TYPE);
    }

    public static Twitter getTwitter() {
        return LOCAL;
    }

    public static void logIn(Context context, LogInCallback callback) {
        StandInAccess.logInWith(AUTH_TYPE, LOCAL.getUserId(), LOCAL_TOKEN, callback);
    }
}
