/*
 * Stand-in for the ticket-shop SDK's connector that TICKETING_SYSTEM 2 loads by this class name
 * (ticketing.TicketConnectorFactory), which can't be had here: the same stand-in as
 * eos.EosTicketingConnector (system 4), under the name the app loads.
 */
package de.talnolor.ticketing.tickeos;

import eos.EosTicketingConnector;

public class MobileShopConnector extends EosTicketingConnector {
}
