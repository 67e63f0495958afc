/*
 * Waits for a permission result and, once fine location is granted, asks the location service for
 * a position. When a position is found, it posts the view model's showFlyoutDefault event.
 */
package map.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import app.map.util.LiveDataEventsKt;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import permission.PermissionResultListener;

public class LocationPermissionHandler implements PermissionResultListener {

    public final Context context;
    public final MapViewModel viewModel;

    public LocationPermissionHandler(Context context, MapViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResult) {
        // Only the first ACCESS_FINE_LOCATION entry decides. A denial returns without a request,
        // and a result without that permission does nothing. grantResult must be at least as long
        // as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationService locationService = LocationServiceFactory.getLocationService(context);
                // A new listener is made for each grant. Errors and timeouts are dropped, so the
                // flyout event is posted only after a location is found.
                locationService.requestLocation(new LocationServiceRequest(new PermissionLocationListener()));
                return;
            }
        }
    }

    public class PermissionLocationListener implements ILocationServiceListener {

        @Override
        public void onLocationFound(GeoPositioning lastPositioning) {
            // The found position itself is not used, only the fact that one arrived.
            LiveDataEventsKt.postEventNowGeneric(viewModel.showFlyoutDefault, null);
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType errorType) {
            // ignored
        }

        @Override
        public void onTimeout() {
            // ignored
        }
    }
}
