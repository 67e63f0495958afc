/*
 * Fills a view stub with one of two tariff headers, chosen by which constructor built the object.
 * Type 0 holds a connection and trip request and inflates a connection detail header. Type 1 holds
 * a context and location and inflates a location header. For the location header it also builds a
 * stop view model and attaches a callback that fills in position data once a last known location
 * arrives. It asks for a fresh location at most once every 90 seconds, using a timestamp kept as a
 * static field on another class and so shared by every instance.
 */
package app.garteno;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import app.connection.request.TripRequest;
import app.format.ThrottledLocationProvider;
import app.journey2.Connection;
import app.locationinfo2.StopLocationItem;
import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpLocationServiceRequest;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.LocationView;

public final class GarteNoStubBinder extends TariffStubInflater {
    /**
     * Selects the branch taken in inflate; source and data hold differently typed objects for each
     * type and are cast back according to it.
     */
    public final int type;
    public final Object data;
    public final Object source;

    public GarteNoStubBinder(Connection connection, TripRequest tripRequest) {
        this.type = 0;
        this.source = connection;
        this.data = tripRequest;
    }

    public GarteNoStubBinder(Context context, Location location) {
        this.type = 1;
        this.source = context;
        this.data = location;
    }

    @Override // app.garteno.TariffStubInflater
    public void inflate(ViewStub stub) {
        // Only the constructors set the type, and any value other than 0 takes the location
        // branch.
        if (this.type == 0) {

            stub.setLayoutResource(R.layout.haf_view_connection_detail_head);
            final View view = stub.inflate();
            final ConnectionView connectionView = view.findViewById(de.talnolor.common.R.id.connection_detail_head);
            // If the layout lacks this view, the stub is still inflated but the header stays
            // unconfigured.
            if (connectionView != null) {
                connectionView.setBackgroundColor(connectionView.getContext().getColor(de.talnolor.R.color.haf_background_content));
                Context context = connectionView.getContext();
                connectionView.setElevation(context.getResources().getDimension(de.talnolor.R.dimen.haf_material_elevation_high));
                // The trip request comes first and the connection second here, the reverse of the
                // constructor's order.
                connectionView.setConnection((TripRequest) data, (Connection) source);
            }
        } else {
            stub.setLayoutResource(R.layout.haf_tariff_header_location);
            final View view2 = stub.inflate();
            final LocationView locationView = view2.findViewById(de.talnolor.common.R.id.location_head);
            if (locationView != null) {
                final Context context2 = (Context) source;
                final StopLocationItem stopLocationItem = new StopLocationItem(context2, (Location) data);
                locationView.setViewModel(stopLocationItem);
                final LocationService locationService = LocationServiceFactory.getLocationService(context2);
                final LocationTariffCallback lastLocationCallback = new LocationTariffCallback(stopLocationItem, locationView);
                final long currentTimeMillis = System.currentTimeMillis();

                // a global timestamp keeps multiple tariff screens from requesting
                // location updates one after another
                if (ThrottledLocationProvider.lastRequestTime + 90000L < currentTimeMillis) {
                    // Example: with the last request at 10,000 ms, a call at 95,000 ms sends none
                    // because 100,000 is not below 95,000, while a call at 100,001 ms sends one
                    // and moves the timestamp.
                    locationService.requestLocation(NoOpLocationServiceRequest.getInstance());
                    ThrottledLocationProvider.lastRequestTime = currentTimeMillis;
                }

                // The last location is read on every inflate, even when the throttle skipped the
                // fresh request; the callback ignores a null position.
                locationService.getLastLocation(lastLocationCallback);
            }
        }
    }
}
