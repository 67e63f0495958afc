package de.talnolor.ticketing.web;

import functions.Function0;

import de.talnolor.ticketing.TicketEosConnector;

import lambdas.LambdaBase;

import ticketing.TicketConnectorFactory;

/**
 * Supplies the lazily held connector. It yields null when TicketConnectorFactory reports system 3
 * as unsupported.
 */
public final class EosDataRequestHelperConnectorLoader extends LambdaBase implements Function0 {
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
