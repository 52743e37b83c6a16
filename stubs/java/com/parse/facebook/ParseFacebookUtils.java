// Stand-in for com.parse.facebook.ParseFacebookUtils (JitPack-only; Facebook can't be reached here): signs in a fixed local test identity through authData under "facebook" on the local Parse Server, whose stand-in auth adapter accepts it, with a local access token whose Graph /me the local backend answers.
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.parse.LogInCallback;
import com.parse.ParseUser;
import com.parse.StandInAccess;

import java.util.Collection;

import bolts.Task;

public final class ParseFacebookUtils {
    private static final String AUTH_TYPE = "facebook";
    private static final String LOCAL_ID = "local-facebook-user";
    private static final String LOCAL_TOKEN = "local-facebook-token";

    private ParseFacebookUtils() {}

    // Lets Parse restore a saved user's facebook authData (any with an id) when the app starts again.
    public static void initialize(Context context) {
        StandInAccess.restoreAuthData(AUTH_TYPE);
        // As the library does: initialises the Facebook SDK (the stand-in in com.facebook), whose Graph requests the app makes itself.
        FacebookSdk.sdkInitialize(context);
    }

    // No Facebook login screen is started (there is none to reach), so no activity result is Facebook's.
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // The permissions would be asked of Facebook; the local identity grants its whole profile to the local token.
    public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
        AccessToken.setCurrentAccessToken(new AccessToken(LOCAL_TOKEN));
        return StandInAccess.logInWith(AUTH_TYPE, LOCAL_ID, LOCAL_TOKEN, callback);
    }
}
