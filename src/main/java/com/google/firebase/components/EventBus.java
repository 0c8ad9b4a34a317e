/*
 * Dispatches each event to the handlers registered for its exact event class, running each handler
 * on the executor it was registered with. Until flushPendingEvents runs, publish only queues
 * events. The flush takes the queue and sets it to null, so later publishes dispatch at once, then
 * republishes the queued events in arrival order. The subscribers map and pendingEvents are
 * guarded by the instance lock, while handler calls run outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Subscriber, Publisher {
    /**
     * Keyed by the value of event.getType(), so a handler sees only events of exactly that class;
     * each inner map holds one executor per handler.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap();
    // Events published before flushPendingEvents() are queued here; null once flushed.
    private Queue<Event<?>> pendingEvents = new ArrayDeque();
    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        // The lock covers only the queue check, so dispatch below never runs while the bus is
        // locked.
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Iterates the live entry set of a ConcurrentHashMap outside the lock, so a handler added
        // or removed meanwhile may or may not be reached.
        for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(() -> entry.getKey().handle((Event<Object>) event));
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Map<EventHandler<Object>, Executor> allSubscribers = this.subscribers.get(event.getType());
        if (allSubscribers == null) {
            return Collections.emptySet();
        }
        return allSubscribers.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> eventType, Executor executor, EventHandler<? super T> listener) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(executor);
        // Subscribing the same listener again for the same type replaces its executor rather than
        // adding a second entry.
        if (!this.subscribers.containsKey(eventType)) {
            this.subscribers.put(eventType, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.subscribers.get(eventType)).put(listener, executor);
    }

    @Override
    public <T> void subscribe(Class<T> eventType, EventHandler<? super T> listener) {
        subscribe(eventType, this.executor, listener);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> eventType, EventHandler<? super T> listener) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(listener);
        Map<EventHandler<Object>, Executor> handlers = this.subscribers.get(eventType);
        if (handlers != null) {
            // An unknown type or listener is ignored; an emptied inner map stays in place.
            handlers.remove(listener);
        }
    }

    final void flushPendingEvents() {
        Queue<Event<?>> oldEvents = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                oldEvents = this.pendingEvents;
                // Setting null before the lock is released makes every later publish dispatch
                // directly, and a second flush finds nothing to do.
                this.pendingEvents = null;
            }
        }
        if (oldEvents != null) {
            for (Event<?> event : oldEvents) {
                publish(event);
            }
        }
    }
}
