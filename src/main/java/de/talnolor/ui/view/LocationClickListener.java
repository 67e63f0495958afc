/*
 * Opens the tariff link for a station row: on click, the outer view's tariff handler builds a link
 * from the location's getExtCont value.
 */
package de.talnolor.ui.view;

import android.view.View;

import app.actions.TariffLinkProvider;

import de.talnolor.data.Location;

public final class LocationClickListener implements View.OnClickListener {

    public final Location location;

    public final ContentTemplateStationView.LocationAdapter.LocationViewHolder holder;

    public LocationClickListener(ContentTemplateStationView.LocationAdapter.LocationViewHolder holder, Location location) {
        this.holder = holder;
        this.location = location;
    }

    @Override
    public final void onClick(View it) {
        TariffLinkProvider.TariffLink tariffLink = holder.outer.tariffHandler.openTariffLink(location.getExtCont());
        // Null means no link is available, and the click then does nothing.
        if (tariffLink != null) {
            tariffLink.open();
        }
    }
}
