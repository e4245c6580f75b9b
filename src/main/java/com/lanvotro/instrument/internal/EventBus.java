/*
 * Hands each posted lifecycle event to the subscribed listeners, in the order they subscribed, on
 * the thread that posts.
 */
package com.lanvotro.instrument.internal;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the SDK's lifecycle events to its subscribers. */
public class EventBus {
    public enum LifecycleEvent { SDK_START, SDK_STOP, APP_RESUME, APP_SUSPEND }

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public void subscribe(EventListener listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void post(LifecycleEvent event) {
        // The loop runs over a snapshot, so a listener added during a post is first called on the
        // next post.
        for (EventListener l : listeners) l.onEvent(event);
    }
}
