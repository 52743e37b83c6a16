// Stand-in for the Facebook SDK's GraphRequest (Facebook can't be reached here): sends the request with OkHttp to the local
// stand-in of the Graph API that the setting facebook_graph_url names, and calls back on the main thread.
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GraphRequest {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing, unlike the SDK's, which returns a GraphRequestAsyncTask; every parameter
     * goes into the query string, and a network error, failed status or unreadable body reaches
     * the callback with no error object, where the SDK gives a FacebookRequestError.
     */
    public void executeAsync() {
        Context context = FacebookSdk.getApplicationContext();
        String base = context.getString(context.getResources().getIdentifier("facebook_graph_url", "string", context.getPackageName()));
        HttpUrl.Builder url = HttpUrl.parse(base).newBuilder().addPathSegments(graphPath.replaceFirst("^/", ""));
        for (String key : parameters.keySet()) url.addQueryParameter(key, String.valueOf(parameters.get(key)));
        if (accessToken != null) url.addQueryParameter("access_token", accessToken.getToken());
        Request request = new Request.Builder().url(url.build()).method(httpMethod.name(), null).build();
        HTTP.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    complete(response.isSuccessful() ? new JSONObject(response.body().string()) : null);
                } catch (JSONException e) {
                    complete(null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void complete(final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(json));
            }
        });
    }
}
