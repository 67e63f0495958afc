/*
 * A Kotlin lambda that, given a ResponseObserver.Config, registers a new LogResponseCoroutine as
 * the onResponse callback. It passes the coroutine itself, and with it the stored BookingClient.
 */
package de.talnolor.booking.service;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import io.ktor.client.features.observer.ResponseObserver;

import kotlin.Unit;

// Installs the response handler on the ResponseObserver feature.
public final class ResponseObserverConfig extends Lambda implements Function1 {
    public final BookingClient client;

    public ResponseObserverConfig(BookingClient client) {
        super(1);
        this.client = client;
    }

    @Override
    public Object invoke(Object obj) {
        ResponseObserver.Config config = (ResponseObserver.Config) obj;
        LogResponseCoroutine block = new LogResponseCoroutine(this);
        config.onResponse(block);
        return Unit.INSTANCE;
    }
}
