/*
 * Type-keyed publish/subscribe hub: each subscription records a handler and the executor it runs
 * on, under the event class it registered for. Publishing looks up handlers for the event's
 * getType() and hands each one the event on its executor, or queues the event while pendingEvents
 * is non-null. Registration changes happen under the bus's lock, while delivery runs outside it.
 */
package di.provider;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

/*
 * A simple event bus:
 * Producers can publish everything they want. Subscribers listen for types they're interested in.
 */
public class EventBus implements Subscriber, Publisher {

    /**
     * The outer map is guarded by synchronized(this); each inner map is concurrent so publish can
     * iterate it after releasing the lock while other threads subscribe or unsubscribe.
     */
    public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> listenersByType = new HashMap<>();

    public Queue<Event<?>> pendingEvents = null;

    public final Executor executor;

    public EventBus(Executor executor) {
        this.executor = executor;
    }

    @Override
    public <T> void subscribe(Class<T> clazz, EventHandler<? super T> listener) {
        // Uses the executor given at construction; a bus built with a null executor makes this
        // throw NullPointerException.
        Executor targetExecutor = executor;

        synchronized (this) {
            Objects.requireNonNull(targetExecutor);
            if (!listenersByType.containsKey(clazz)) {
                listenersByType.put(clazz, new ConcurrentHashMap<>());
            }
            // Subscribing the same handler again for a type replaces its executor rather than
            // adding a second entry.
            listenersByType.get(clazz).put((EventHandler<Object>) listener, targetExecutor);
        }
    }

    @Override
    public <T> void subscribe(Class<T> clazz, Executor executor, EventHandler<? super T> listener) {
        synchronized (this) {
            Objects.requireNonNull(executor);
            if (!listenersByType.containsKey(clazz)) {
                listenersByType.put(clazz, new ConcurrentHashMap<>());
            }
            listenersByType.get(clazz).put((EventHandler<Object>) listener, executor);
        }
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> clazz, EventHandler<? super T> listener) {
        ConcurrentHashMap<EventHandler<Object>, Executor> listeners = listenersByType.get(clazz);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        // Removing an emptied type entry lets publish treat a null lookup as the no-listeners
        // case.
        if (listeners.isEmpty()) {
            listenersByType.remove(clazz);
        }
    }

    /**
     * While pendingEvents is set the event is queued; otherwise every listener of the event's type
     * gets it on its executor.
     */
    @Override
    public void publish(Event<?> event) {
        Objects.requireNonNull(event);
        ConcurrentHashMap<EventHandler<Object>, Executor> listeners;
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
            // The lookup is by exact class, so a handler registered for a supertype is not called
            // for a subclass event.
            listeners = listenersByType.get(event.getType());
        }
        if (listeners == null) {
            return;
        }
        for (Map.Entry<EventHandler<Object>, Executor> entry : listeners.entrySet()) {
            entry.getValue().execute(() -> entry.getKey().handle((Event<Object>) event));
        }
    }

}
