// Stand-in for ParseLiveQuery-Android's client (not served by any registry): speaks Parse Server's LiveQuery protocol over OkHttp's WebSocket.
package com.parse.livequery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.StandInAccess;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParseLiveQueryClient {
    private static final String TAG = "ParseLiveQueryClient";
    // One OkHttp client per LiveQuery client: an open WebSocket holds one of its dispatcher's 64 running calls, so a
    // shared client would stop connecting once the app had made 64 LiveQuery clients.
    private final OkHttpClient http = new OkHttpClient();

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new LinkedHashMap<>();
    private int nextRequestId = 1;
    private WebSocket socket;
    private boolean connected;

    private ParseLiveQueryClient(URI uri) {
        url = uri.toString().replaceFirst("^ws", "http"); // OkHttp takes ws(s) URLs as http(s)
    }

    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscription = new SubscriptionHandling<>(nextRequestId++, query);
        subscriptions.put(subscription.requestId, subscription);
        if (socket == null) connect();
        else if (connected) socket.send(subscribeOp(subscription));
        return subscription;
    }

    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        for (Iterator<SubscriptionHandling<?>> it = subscriptions.values().iterator(); it.hasNext(); ) {
            SubscriptionHandling<?> subscription = it.next();
            if (subscription.query != query) continue;
            it.remove();
            if (connected) socket.send(op("unsubscribe").put("requestId", subscription.requestId).toString());
        }
    }

    // Closes the connection; events still in flight on it are dropped.
    public synchronized void disconnect() {
        if (socket != null) socket.close(1000, null);
        socket = null;
        connected = false;
    }

    private void connect() {
        socket = http.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Json connect = op("connect").put("applicationId", StandInAccess.applicationId())
                        .put("clientKey", StandInAccess.clientKey()).put("sessionToken", sessionToken());
                webSocket.send(connect.toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onServerMessage(webSocket, text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                dropped(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.w(TAG, "LiveQuery connection to " + url + " failed", t);
                dropped(webSocket);
            }
        });
    }

    // Subscriptions stay registered; the next subscribe reconnects and sends them all again.
    private synchronized void dropped(WebSocket webSocket) {
        if (socket != webSocket) return;
        socket = null;
        connected = false;
    }

    private void onServerMessage(WebSocket webSocket, String text) {
        try {
            JSONObject message = new JSONObject(text);
            String op = message.getString("op");
            switch (op) {
                case "connected":
                    synchronized (this) {
                        if (socket != webSocket) return;
                        connected = true;
                        for (SubscriptionHandling<?> subscription : subscriptions.values()) webSocket.send(subscribeOp(subscription));
                    }
                    break;
                case "create": case "enter": case "update": case "leave": case "delete":
                    SubscriptionHandling<?> subscription;
                    synchronized (this) {
                        if (socket != webSocket) return;
                        subscription = subscriptions.get(message.getInt("requestId"));
                    }
                    if (subscription != null)
                        deliver(subscription, SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.US)), message.getJSONObject("object"));
                    break;
                // An error message is only logged here, whereas ParseLiveQuery-Android passes it
                // to the matching subscription's error callbacks.
                case "error":
                    Log.w(TAG, "LiveQuery error: " + text);
                    break;
                // Subscribe and unsubscribe confirmations are ignored here, whereas the public
                // client passes them to the subscription's subscribe and unsubscribe callbacks.
                default: // subscribed, unsubscribed
            }
        } catch (JSONException e) {
            Log.w(TAG, "Unreadable LiveQuery message: " + text, e);
        }
    }

    private <T extends ParseObject> void deliver(final SubscriptionHandling<T> subscription, final SubscriptionHandling.Event event, JSONObject json) {
        final T object = StandInAccess.fromJSON(json, subscription.query.getClassName());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ParseLiveQueryClient.this) {
                    if (subscriptions.get(subscription.requestId) != subscription) return; // unsubscribed meanwhile
                }
                subscription.dispatch(event, object);
            }
        });
    }

    private static String subscribeOp(SubscriptionHandling<?> subscription) {
        JSONObject query = StandInAccess.queryJSON(subscription.query);
        return op("subscribe").put("requestId", subscription.requestId)
                .put("query", new Json().put("className", query.opt("className")).put("where", query.opt("where")).object)
                .put("sessionToken", sessionToken()).toString();
    }

    private static String sessionToken() {
        ParseUser user = ParseUser.getCurrentUser();
        return user == null ? null : user.getSessionToken();
    }

    private static Json op(String op) {
        return new Json().put("op", op);
    }

    // JSONObject whose put does not throw checked exceptions (keys are never null here); null values are left out.
    private static final class Json {
        final JSONObject object = new JSONObject();

        Json put(String key, Object value) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        @Override
        public String toString() {
            return object.toString();
        }
    }
}
