// Stand-in for the Facebook SDK's GraphResponse (Facebook can't be reached here): the JSON object a Graph request answered, or null when it failed.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
