/*
 * Supplies a displayable, openable tariff link for a journey leg.
 */
package app.actions;

import app.journey2.Leg;

public interface TariffLinkProvider {

    TariffLink openTariffLink(Leg leg);

    interface TariffLink {

        String getLinkText();

        void open();
    }
}
