// Stand-in for ParseLiveQuery-Android's SubscriptionHandling (not served by any registry): one subscription of ParseLiveQueryClient and its event callbacks.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionHandling<T extends ParseObject> {

    public enum Event { CREATE, ENTER, UPDATE, LEAVE, DELETE }

    public interface HandleEventsCallback<T extends ParseObject> {
        void onEvents(ParseQuery<T> query, Event event, T object);
    }

    final int requestId;
    final ParseQuery<T> query;
    private final List<HandleEventsCallback<T>> callbacks = new CopyOnWriteArrayList<>();

    SubscriptionHandling(int requestId, ParseQuery<T> query) {
        this.requestId = requestId;
        this.query = query;
    }

    /**
     * Unlike the public class, no per-event, error, subscribe or unsubscribe handlers can be set
     * here.
     */
    public SubscriptionHandling<T> handleEvents(HandleEventsCallback<T> callback) {
        callbacks.add(callback);
        return this;
    }

    void dispatch(Event event, T object) {
        for (HandleEventsCallback<T> callback : callbacks) callback.onEvents(query, event, object);
    }
}
