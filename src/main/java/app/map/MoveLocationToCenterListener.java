package app.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.livemap2.RouteMarkerManager;
import app.lormetor.FlyoutPage;
import app.lormetor.JourneyFlyoutProvider;

import de.talnolor.android.map.R;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.flyout.Flyout;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Move the [locationManager]'s target location to the center of the screen, when:
 *
 * - There is a target location.
 * - The flyout has been shown for a page that is no [JourneyFlyoutProvider] and is collapsed.
 * - The target location would be hidden by the collapsed [flyout].
 */
public final class MoveLocationToCenterListener extends Flyout.FlyoutListenerAdapter {

    /**
     * [WeakReference] to the [FlyoutPage] that was shown when this listener was created.
     */
    public WeakReference<FlyoutPage> viewModelRef;

    /**
     * Whether to move the location into view once the flyout settles. [onShow] sets this.
     * [onOffsetChanged] clears it as soon as the flyout is no longer dragged.
     */
    public boolean pendingCenter;
    public final MapViewModel mapViewModel;
    public final ViewGroup screenView;
    public final MapComponent mapComponent;
    public final RouteMarkerManager locationManager;

    /**
     * @param viewScreen used to get the [R.id.frag_map_container].
     * @param mapViewModel used to get the shown flyout page and to move the map.
     * @param mapComponent used to convert from [de.talnolor.data.GeoPoint]s to screen [Point]s.
     * @param locationManager is the [RouteMarkerManager] of the map. Is used to get and measure
     * the target marker icon.
     */
    public MoveLocationToCenterListener(ViewGroup viewScreen,
            MapViewModel mapViewModel, MapComponent mapComponent, RouteMarkerManager locationManager) {
        super();

        screenView = viewScreen;
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        this.locationManager = locationManager;

        // Captured once at construction. Offset changes are ignored while that page is the active
        // provider.
        viewModelRef = new WeakReference<>(mapViewModel.getCurrentFlyout());
    }

    @Override
    public void onShow(Flyout flyout, FlyoutPage page) {
        // Journey pages never request centering.
        pendingCenter = !(page instanceof JourneyFlyoutProvider);
    }

    @Override
    public void onOffsetChanged(Flyout flyout, Flyout.FlyoutState state, int offset) {
        // Objects.equals also matches when both are null, such as a cleared reference with no
        // active provider.
        if (Objects.equals(flyout.getActiveProvider(), viewModelRef.get())) {
            return;
        }

        if (!pendingCenter) {
            return;
        }

        // pendingCenter stays set while dragging, so the check repeats once the flyout settles.
        if (state == Flyout.FlyoutState.DRAGGING) {
            return;
        }
        // Cleared on any settled state, so centering is tried at most once per onShow, and only
        // when that state is COLLAPSED.
        pendingCenter = false;

        if (state == Flyout.FlyoutState.COLLAPSED) {
            View mapContainer = screenView.findViewById(R.id.frag_map_container);
            Location location = locationManager.selectedLocation;
            Point screenPoint = null;
            if (location != null) {
                screenPoint = mapComponent.toPixels(location.getPoint(), null);
            }

            if (mapContainer != null && screenPoint != null) {
                Rect containerRect = new Rect();
                mapContainer.getGlobalVisibleRect(containerRect);

                // Distance relative to the bottom of the map view.
                int minSpace = screenView.getResources().getDimensionPixelSize(R.dimen.haf_flyout_move_location_to_center_margin);

                int markerHalfSize = locationManager.markerSize / 2;

                // Example: top 100 + y 900 + half 20 = 1020, and bottom 1800 - offset 600 -
                // minSpace 100 = 1100, so no move. With offset 700 the right side is 1000, which
                // is below 1020, so the map recenters.
                if (containerRect.top + screenPoint.y + markerHalfSize > containerRect.bottom - offset - minSpace) {
                    // Recenters on the location, animated, at the current zoom level.
                    mapViewModel.requestZoom(
                        new ZoomPositionBuilder()
                            .setBounds(location != null ? location.getPoint() : null)
                            .setZoom(mapComponent.getZoomLevel())
                            .setIsAnimated(true)
                    );
                }
            }
        }
    }
}
