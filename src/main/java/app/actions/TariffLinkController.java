/*
 * Turns a leg, or a location's tariff data, into a TariffLink that can show its text and be
 * opened. Both factory methods build an ExternalLink through the tariff helpers and wrap it in the
 * inner holder. When opened, the holder reuses the controller's activity and navigator, so it
 * stays tied to the controller that made it.
 */
package app.actions;

import android.app.Activity;

import de.talnolor.app.ViewNavigator;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.Location;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffUtil;

import app.journey2.Leg;
import app.journey2.TariffJourneyDetails;

public final class TariffLinkController implements TariffLinkProvider {

    public final Activity activity;
    public final ViewNavigator navigator;

    public TariffLinkController(Activity activity, ViewNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    @Override
    public TariffLink openTariffLink(Leg leg) {
        ExternalLink extCont = null;

        // A null leg yields no link at all.
        if (leg != null) {
            extCont = TariffLinks.buildFirstLink(activity, leg, null);

            return new ExternalLinkHolder(extCont);
        }

        return null;
    }

    public TariffLink openLocationTariff(Location location) {
        Activity currentActivity = activity;
        TariffJourneyDetails tariff = location.getTariff();

        ExternalLink externalLink = null;

        // A location without tariff data gets no link; otherwise the tariff's first leg drives
        // link creation.
        if (tariff != null) {
            externalLink = TariffUtil.createExternalLink(currentActivity, tariff.getFirstLeg(), tariff, null);

            if (externalLink != null) {
                externalLink.setLocation(location);
            }
        }
        // Returns null whenever the helper produced no link, so callers must null-check the
        // result.
        return (externalLink != null) ? new ExternalLinkHolder(externalLink) : null;
    }

    public final class ExternalLinkHolder implements TariffLink {
        public final ExternalLink link;

        public ExternalLinkHolder(ExternalLink link) {
            this.link = link;
        }

        @Override
        public String getLinkText() {
            return link.getText();
        }

        @Override
        public void open() {
            TariffLinks.openLink(activity, link, navigator, null);
        }
    }
}
