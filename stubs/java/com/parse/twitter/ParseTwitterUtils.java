// Stand-in for com.parse.twitter.ParseTwitterUtils (JitPack-only; Twitter can't be reached here): signs in a fixed local test identity through authData under "twitter" on the local Parse Server, whose stand-in auth adapter accepts it.
package com.parse.twitter;

import android.content.Context;

import com.parse.AuthenticationCallback;
import com.parse.LogInCallback;
import com.parse.ParseUser;
import com.parse.StandInAccess;

import java.util.HashMap;
import java.util.Map;

public final class ParseTwitterUtils {
    private static final String AUTH_TYPE = "twitter";
    private static final Twitter LOCAL = new Twitter("local-twitter-user", "local_twitter_user");
    private static final String LOCAL_TOKEN = "local-twitter-token";

    private ParseTwitterUtils() {}

    // The consumer key and secret would sign requests to Twitter, which is not reached here.
    private static boolean initialized; // once a process, as Parse keeps one callback a type (a test JVM creates the app again)

    // Lets Parse restore a saved user's twitter authData (any with an id) when the app starts again.
    public static void initialize(String consumerKey, String consumerSecret) {
        if (initialized) return;
        initialized = true;
        ParseUser.registerAuthenticationCallback(AUTH_TYPE, new AuthenticationCallback() {
            @Override
            public boolean onRestore(Map<String, String> authData) {
                return authData == null || authData.get("id") != null;
            }
        });
    }

    public static Twitter getTwitter() {
        return LOCAL;
    }

    public static void logIn(Context context, LogInCallback callback) {
        Map<String, String> authData = new HashMap<>();
        authData.put("id", LOCAL.getUserId());
        authData.put("access_token", LOCAL_TOKEN);
        StandInAccess.callbackOnMainThread(ParseUser.logInWithInBackground(AUTH_TYPE, authData), callback);
    }
}
