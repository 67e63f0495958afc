/*
 * Maps a connection to Boolean true when it is non-null and false when it is null. It drives
 * hasConnection.
 */
package de.talnolor.tariff.xbook.ui;

import androidx.arch.core.util.Function;

import app.journey2.Connection;

public final class ConnectionPresenceMapper<I, O> implements Function
{
    public static final ConnectionPresenceMapper INSTANCE = new ConnectionPresenceMapper<>();

    @Override
    public final Object apply(Object connection) {

        return ((Connection) connection) != null;
    }
}
