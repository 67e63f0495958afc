/*
 * A two-argument function invoked with a map view model and its full view state. If the state
 * carries route map data, it builds map data from the product line view's journey item and asks
 * the view model to zoom to it, using the marker radius that the route data gives for that same
 * item.
 */
package app.ui.misc;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.view.ProductLineView;

import java.util.Objects;

import app.journey2.GisSection;
import app.map.marker.MapViewState;
import app.map2.RouteMapData;
import app.journey3.HciUtils;

/**
 * Zooms the map to the journey item once route map data is available.
 */
public final class ProductLineMapObserver implements kotlin.jvm.functions.Function2 {
    public final ProductLineView productLineView;

    public ProductLineMapObserver(ProductLineView proplv) {
        this.productLineView = proplv;
    }

    @Override
    public Object invoke(Object viewModel, Object fullState) {
        MapViewModel mvm = (MapViewModel) viewModel;
        MapViewState vs = (MapViewState) fullState;
        Objects.requireNonNull(this.productLineView);
        // The state's map data must be a RouteMapData or null, since any other type fails this
        // cast.
        RouteMapData routeMapData = (RouteMapData) vs.mapData;
        if (routeMapData != null) {
            // The journey item is cast to GisSection here, so this path only works for items of
            // that type. A null third argument is passed to the map data builder.
            mvm.zoom(HciUtils.createMapData(this.productLineView.context, (GisSection) this.productLineView.journeyItem, null), false, routeMapData.getMarkerRadius(this.productLineView.journeyItem));
        }
        return kotlin.Unit.INSTANCE;
    }
}
