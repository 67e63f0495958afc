/*
 * Supplies the connector for EosDataRequestHelper's lazy holder. When the factory reports system 3
 * as supported it creates a TicketEosConnector; otherwise it yields null, which callers check
 * before use.
 */
package de.talnolor.ticketing.web;

import kotlin.jvm.functions.Function0;

import de.talnolor.ticketing.TicketEosConnector;

import kotlin.jvm.internal.Lambda;

import ticketing.TicketConnectorFactory;

public final class EosDataRequestHelperConnectorLoader extends Lambda implements Function0 {
    public static final EosDataRequestHelperConnectorLoader instance = new EosDataRequestHelperConnectorLoader();

    @Override
    public TicketEosConnector invoke() {
        return TicketConnectorFactory.isSystemSupported(3)
                ? TicketConnectorFactory.createConnector(TicketEosConnector.class)
                : null;
    }

    public EosDataRequestHelperConnectorLoader() {
        super(0);
    }
}
