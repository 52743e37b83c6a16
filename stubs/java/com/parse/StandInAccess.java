// Stand-in support (not part of the Parse SDK): gives the stand-ins in stubs/java the Parse 1.17.3 members they need that are package-private, and what the sign-in stand-ins share.
package com.parse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import bolts.Task;

public final class StandInAccess {
    private StandInAccess() {}

    private static final Set<String> restoring = new HashSet<>(); // auth types whose callback Parse already keeps

    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }

    public static String clientKey() {
        return ParsePlugins.get().clientKey();
    }

    // The query as Parse's REST API encodes it: {"className": ..., "where": {...}, ...}.
    public static JSONObject queryJSON(ParseQuery<?> query) {
        return query.getBuilder().build().toJSON(PointerEncoder.get());
    }

    // An object as the server sends it (className, objectId, fields) as the registered subclass.
    public static <T extends ParseObject> T fromJSON(JSONObject json, String defaultClassName) {
        return ParseObject.fromJSON(json, defaultClassName, ParseDecoder.get());
    }

    // Lets Parse restore a saved user's authData of this type (any with an id) when the app starts again; once a
    // process, as Parse keeps one callback a type (a test JVM creates the app again).
    public static synchronized void restoreAuthData(String authType) {
        if (!restoring.add(authType)) return;
        ParseUser.registerAuthenticationCallback(authType, new AuthenticationCallback() {
            @Override
            public boolean onRestore(Map<String, String> authData) {
                return authData == null || authData.get("id") != null;
            }
        });
    }

    // Signs in with authData of this type on the local Parse Server; the callback runs on the main thread.
    public static Task<ParseUser> logInWith(String authType, String id, String token, LogInCallback callback) {
        Map<String, String> authData = new HashMap<>();
        authData.put("id", id);
        authData.put("access_token", token);
        return ParseTaskUtils.callbackOnMainThreadAsync(ParseUser.logInWithInBackground(authType, authData), callback);
    }
}
