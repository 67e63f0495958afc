/*
 * Embeds a map screen fragment in a home module. bind creates the screen and its view model once,
 * zooms to any position remembered from earlier results, and attaches the map through showMap;
 * later binds only attach it again. Position results zoom the map right away when it exists, and
 * they always record the point for a later bind.
 */
package de.talnolor.home.view;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import app.config.ObserverDispatcher;
import app.home.screen.ViewLifecycleBinder;
import app.databinding.LiveDataObserving;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;

public class HomeModuleMapView extends HomeModuleView implements
    ViewLifecycleBinder, PositioningCallback {
    public static final int VIEW_TYPE_MAP = 0;
    public MapScreen mapScreen;
    public MapViewModel mapViewModel;
    public GeoPoint position = null;
    public FragmentManager fragmentManager;
    public ViewNavigator appContext;
    public ComponentActivity activity;

    public HomeModuleMapView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_map);
    }

    @Override
    public void onPositionResult(
        GeoPositioning geoPositioning, PositioningCallback.PositionStatus status,
        boolean isInstantPositioning
    ) {
        // Only a FOUND status acts; any other status keeps the previous position and zoom.
        if (status == PositioningCallback.PositionStatus.FOUND) {
            if (mapViewModel != null && rootView != null) {
                mapViewModel.zoomToPosition(buildZoomPosition(geoPositioning.getPoint()));
            }
            // Recorded even before the map exists, so that bind can zoom to it later.
            position = new GeoPoint(geoPositioning.getLatitude(), geoPositioning.getLongitude());
        }
    }

    @Override
    public void bind(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;

        if (mapScreen == null) {
            mapScreen = MapScreen.newInstance("homescreen");
            // activity must be set before the first bind, since the view model is obtained for it.
            mapViewModel = MapViewModel.forScreen(activity, mapScreen);
            mapViewModel.setFlyoutCommandAllowed(true);
            mapViewModel.setPreviewMapContentDescription(
                getContext().getString(de.talnolor.common.R.string.haf_descr_home_module_map));
            if (position != null) {
                mapViewModel.zoomToPosition(buildZoomPosition(position));
            }
            showMap();
        } else {
            showMap();
        }


    }

    public final void showMap() {
        // Returns quietly when nothing can be attached, including when the fragment manager is
        // already destroyed.
        if (mapScreen == null || fragmentManager == null || fragmentManager.isDestroyed() || rootView == null) {
            return;
        }

        // The expand event is observed with the map screen as lifecycle owner, and the
        // ObserverDispatcher refers back to this view.
        LiveDataObserving.observe(mapViewModel.getExpandMapEvent(), mapScreen, new ObserverDispatcher(this));

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.disallowAddToBackStack();
        ft.replace(de.talnolor.common.R.id.home_module_map_fragment, mapScreen);
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        hideProgress();
    }

    /**
     * Readies the module for opening the full map from its preview: the press on the module is
     * tracked like a press on any other home module.
     */
    public final void prepareMap() {
        trackPressed();
    }

    public final ZoomPositionBuilder buildZoomPosition(GeoPoint point) {
        // The point is used as the bounds, with a fixed zoom level of 15.
        return new ZoomPositionBuilder().setBounds(point).setZoom(15.0f);
    }

    @Override
    public void setActive(boolean active) { }
}
