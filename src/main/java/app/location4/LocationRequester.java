package app.location4;

import android.content.Context;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;

import app.map2.MobilityMapController;
import app.widget.TaggedRunnable;

public class LocationRequester {
    public final MapViewModel mapViewModel;
    public final Context context;
    public LocationServiceRequest locationRequest;

    public class LocationCallback implements ILocationServiceListener {

        /** The requester this callback reports to. */
        public final LocationRequester requester = LocationRequester.this;

        /**
         * Zooms the map to the found point. It then tells the map settings' listeners about the
         * current position, but only when the map controller already exists.
         */
        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            mapViewModel.zoomToPosition(new ZoomPositionBuilder().setBounds(geoPositioning.getPoint()));
            // The controller can be null, so the notification is skipped instead of failing.
            MobilityMapController controller = mapViewModel.mapController.getValue();
            if (controller != null) {
                controller.notifyListeners("CURRENT_POSITION");
            }
        }

        /**
         * Error handling is posted to the UI thread. The error type is not inspected.
         */
        @Override
        public void onError(ILocationServiceListener.ErrorType errorType) {
            AppUtils.runOnUiThread(new TaggedRunnable(this));
        }

        /**
         * Timeouts are ignored.
         */
        @Override
        public void onTimeout() {
        }

    }

    public LocationRequester(MapViewModel mapViewModel, Context context) {
        this.mapViewModel = mapViewModel;
        this.context = context;
    }
}
