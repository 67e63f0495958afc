package de.talnolor.tariff.xbook.ui;

import mapping.MapFunction;

import app.journey2.Connection;

/**
 * Maps a connection to true when it is non-null, otherwise false.
 */
public final class ConnectionPresenceMapper<I, O> implements MapFunction
{
    public static final ConnectionPresenceMapper INSTANCE = new ConnectionPresenceMapper<>();

    @Override
    public final Object apply(Object connection) {

        return ((Connection) connection) != null;
    }
}
