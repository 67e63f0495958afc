/*
 * Shows the route of a single GIS section with no markers: loadItems empties locations after the
 * base runs, and route loading and line drawing cover only that one section. refresh reports the
 * data to the callback right after the base refresh.
 */
package app.map2;

import android.content.Context;

import de.talnolor.maps.MapLine;

import app.journey2.GisSection;
import app.journey2.JourneyLoader;
import app.journey2.JourneyResult;
import map.ui.MapDataCallback;

import java.util.Vector;

public class SingleLocationMapData extends de.talnolor.maps.data.RouteMapData {

    public GisSection locationItem;

    public SingleLocationMapData(Context context, GisSection section, MapDataCallback dataLoader) {
        super(context, dataLoader);
        this.locationItem = section;
    }

    @Override
    public void loadItems() {
        super.loadItems();
        this.locations = new Vector<>();
    }

    @Override
    public Vector<JourneyLoader> createRouteItems() {
        final Vector<JourneyLoader> routeItems = new Vector<>(1);
        final JourneyResult result = this.locationItem.getResult();
        // The section is queued when it is not loading, or when it is loading with a failed
        // result. A section still loading with no result is skipped.
        if (!locationItem.isLoading() || result != null && result.isFailed()) {
            routeItems.add(locationItem);
        }
        return routeItems;
    }

    @Override
    public Vector<MapLine> createLines() {
        final Vector<MapLine> routeLines = new Vector<MapLine>();
            if (isVisibleFor(locationItem)) {
                this.addRouteLines(locationItem, routeLines);
            } else {
                this.addLine(locationItem, routeLines);
            }
        return routeLines;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        MapDataCallback dataLoader = this.dataLoader;
        if (dataLoader != null) {
            dataLoader.onMapDataLoaded(this);
        }
    }
}
