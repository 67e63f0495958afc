package de.talnolor.booking.service;

import cg.l_2;

import dg.k_2;

import io.ktor.client.features.observer.ResponseObserver;

import tf.s_2;

// Installs the response handler on the ResponseObserver feature.
public final class ResponseObserverConfig extends k_2 implements l_2 {
    public final BookingClient client;

    public ResponseObserverConfig(BookingClient client) {
        super(1);
        this.client = client;
    }

    @Override
    public Object o(Object obj) {
        ResponseObserver.Config config = (ResponseObserver.Config) obj;
        // Each call creates a new LogResponseCoroutine and passes it this config, which holds
        // client.
        LogResponseCoroutine block = new LogResponseCoroutine(this, null);
        config.a = block;
        return s_2.a;
    }
}
