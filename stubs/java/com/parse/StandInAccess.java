// Stand-in support (not part of the Parse SDK): gives the stand-ins in stubs/java the Parse 1.17.3 members they need that are package-private.
package com.parse;

import org.json.JSONObject;

import bolts.Task;

public final class StandInAccess {
    private StandInAccess() {}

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

    public static Task<ParseUser> callbackOnMainThread(Task<ParseUser> task, LogInCallback callback) {
        return ParseTaskUtils.callbackOnMainThreadAsync(task, callback);
    }
}
