/*
 * Receives the last known device position and routes it to one of three targets: a stop group
 * header, a location flyout or a location lookup task. Which target is used depends on the
 * constructor that built the callback, and callbackType and target keep that choice for the
 * callback's lifetime.
 */
package app.stationtable2;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.ui.view.LocationView;

import app.connection.details.UiTask;
import app.format.LocationLookupTask;
import app.format.ThreadPools;
import app.lormetor.LocationFlyout;

public final class LocationCallback implements LocationService.LastLocationCallback {
    public final int callbackType;
    public final Object target;

    @Override
    public final void set(GeoPositioning positioning) {
        switch(this.callbackType){
            case 0:
                GroupHeaderItem2 header = (GroupHeaderItem2) target;
                // A header keeps its previous point when no position is known; otherwise both the
                // point and the distance visibility are pushed to its live data.
                if (positioning != null) {
                    GeoPoint point = positioning.getPoint();
                    header.item.geoPoint = point;
                    header.geoPoints.setValue(point);
                    header.visible.setValue(header.item.isDistanceVisible());
                }
                break;
            case 1:
                LocationFlyout flyout = (LocationFlyout) target;
                // A flyout's point is cleared on a null position, and its view is refreshed only
                // when one is attached.
                flyout.model.geoPoint = positioning != null ? positioning.getPoint() : null;
                LocationView locationView = flyout.locationView;
                if (locationView != null) {
                    locationView.updateFavoriteAndDistance();
                }
                break;
            case 2:
                LocationLookupTask lookupTask = (LocationLookupTask) target;
                // The lookup task gets the position, possibly null, through a UiTask run on the
                // shared executor.
                UiTask uiTask = new UiTask(lookupTask, positioning);
                ThreadPools.executor.execute(uiTask);
        }

    }

    public LocationCallback(GroupHeaderItem2 header) {
        this.callbackType = 0;
        this.target = header;
    }

    public LocationCallback(LocationLookupTask locationLookupTask) {
        this.callbackType = 2;
        this.target = locationLookupTask;
    }

    public LocationCallback(LocationFlyout flyout) {
        this.callbackType = 1;
        this.target = flyout;
    }
}
