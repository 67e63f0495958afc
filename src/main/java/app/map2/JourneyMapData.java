/*
 * Builds the map layer for one journey: markers for sections and stops, optional route items, and
 * the drawn lines. onPreLoad must run first, because it stores the journey's stop list in stops,
 * which loadItems and createRouteItems read. loadItems first adds a marker for each styled
 * section, then one for each stop, where the first stop becomes START, the last DESTINATION and
 * the rest STOPOVER. createLines draws the section list when real-graph is on and a stops result
 * exists, and a plain polyline otherwise.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.mapcore.R;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.data.RouteMapData;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

import app.format.JourneySection;
import app.format.ProductIconProvider;
import app.journey2.JourneyLoader;
import app.journey2.JourneyProperties;
import app.journey2.JourneyResult;
import app.journey2.LineInfo;
import app.journey2.Section;
import map.ui.MapDataCallback;

public class JourneyMapData extends RouteMapData {

    /**
     * When true, stop markers of type STOPOVER are left out; the flag is also handed to addLines.
     */
    public boolean hideStopovers;
    public JourneyProperties stops;
    public Journey journey;

    public JourneyMapData(Context context, Journey journey,
                          MapDataCallback dataLoader, boolean hideStopovers) {
        super(context, dataLoader);
        this.journey = journey;
        this.hideStopovers = hideStopovers;
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        stops = journey.getAllStops();
    }

    @Override
    public void loadItems() {
        super.loadItems();

        // The list is replaced, so any locations set by super.loadItems are dropped.
        locations = new Vector<>();

        boolean foundFirstStop = false;
        JourneyResult result = stops.getResult();
        if (result != null) {
            Vector<Section> sections = stops.getResult().getSectionList();
            for (int i = 0; i < sections.size(); i++) {
                Section s = sections.get(i);
                Location l = s.getLocation(0);
                // Sections without a style, without a last stop in their style, or without a first
                // location get no marker.
                if (s.style == null || s.style.getLastStop() == null || l  == null) {
                    continue;
                }
                // isFirst follows the index, so when section 0 is skipped, no section marker is
                // START and foundFirstStop stays false.
                boolean isFirst = (i == 0);
                LineInfo info = s.style.getLastStop();
                int drawableId = new ProductIconProvider(context, info).getMapDrawableId();
                Bitmap bitmap = createLocationMarker(drawableId);
                // The start section marker gets priority 4000 and later ones get 1000; the z-index
                // offset comes from the line info.
                LocationParams loc = new LocationParams(l, bitmap,
                        isFirst ? LocationParamsType.START : LocationParamsType.NORMAL)
                        .setZIndexOffset(info.getZIndex())
                        .setIconPriority(isFirst ? 4000 : 1000);
                locations.add(loc);
                if (isFirst) {
                    foundFirstStop = true;
                }
            }
        }

        // the first stop is skipped if a section marker already marks the start
        for (int i = foundFirstStop ? 1 : 0; i < stops.getStopCount(); i++) {
            // The line color is looked up again on each pass and serves for both the stopover
            // marker and the destination dot.
            int color = new ProductIconProvider(context, journey).getColor();
            Bitmap iconBmp = createStopoverMarker(color);
            // With five stops and a section START marker, i runs from 1 to 4: stops 1 to 3 are
            // STOPOVER and stop 4 is DESTINATION.
            LocationParamsType paramsType = LocationParamsType.STOPOVER;

            // Reached only when no section marker took the START role; the stop then gets the
            // product's map icon.
            if (i == 0) {
                int drawableId = new ProductIconProvider(context, journey).getMapDrawableId();
                iconBmp = createLocationMarker(drawableId);
                paramsType = LocationParamsType.START;

            } else if (i == stops.getStopCount() - 1) {
                // The destination marker is a filled circle of the configured dot diameter, drawn
                // in the line color at the bitmap's center.
                int sizePx = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter);
                iconBmp = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), sizePx, sizePx, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);

                Canvas canvas = new Canvas(iconBmp);
                canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, sizePx / 2f, paint);
                paramsType = LocationParamsType.DESTINATION;
            }

            Stop stop = stops.getStopAt(i);
            // When hideStopovers is true, the stopovers are skipped; the start and the destination
            // stay. A stop whose arrival and departure times are both <= 0 counts as having no
            // times.
            if ((hideStopovers && paramsType == LocationParamsType.STOPOVER) || (MainConfig.instance.isHideStopsWithNoTimes() && stop.getDepartureTime() <= 0 && stop.getArrivalTime() <= 0)) {
                continue;
            }

            // Every stop marker that passes the filters gets icon priority 4000.
            locations.add(new LocationParams(stop.getLocation(), iconBmp, paramsType)
                    .setIconPriority(4000));
        }
    }

    @Override
    public Vector<JourneyLoader> createRouteItems() {
        Vector<JourneyLoader> journeyItems = new Vector<>();

        JourneyResult result = stops.getResult();
        // Reads as (not loading, or a failed result present) and real-graph on; for example, a
        // stop list that is still loading but has a failed result still counts.
        if ((!stops.isLoading() || result != null && result.isFailed())
                && MainConfig.instance.isUseRealgraph()) {
            // The stop list itself serves as the route item.
            journeyItems.add(stops);
        }

        return journeyItems;
    }

    @Override
    public Vector<MapLine> createLines() {
        Vector<MapLine> mapLines = new Vector<>();

        // With real-graph on and a stops result present, lines come from the section list. Otherwise
        // one straight polyline joins every stop in order.
        if (journey.getAllStops().getResult() != null && MainConfig.instance.isUseRealgraph()) {

            // fillSegments gets a JourneySection built from the journey's detail style and the
            // solid line style, then addLines adds the lines for the same section list to
            // mapLines.
            fillSegments(new JourneySection(context, journey, journey.getDetailStyle()), TalnolorDataTypes.LineStyle.SOLID, journey.getAllStops().getResult().getSectionList());
            addLines(journey.getAllStops().getResult().getSectionList(), mapLines, hideStopovers);

        } else {
            ArrayList<GeoPoint> points = new ArrayList<>();
            // Read from the journey directly, so this path does not depend on the stops field.
            JourneyProperties stops = journey.getAllStops();
            for (int i = 0; i < stops.getStopCount(); i++) {
                Location loc = stops.getStopAt(i).getLocation();
                points.add(new GeoPoint(loc));
            }
            ProductIconProvider iconProvider = new ProductIconProvider(context, journey);
            int lineStyle = iconProvider.getStyle();
            int lineColor;
            // A style of 0, or the MAP_LINEBACKGROUND_FROM_RESOURCE setting, selects
            // routeBackgroundColor; any other style value is used as the fill color itself, and
            // the product color becomes the border.
            if (lineStyle == 0
                    || MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)) {
                lineColor = routeBackgroundColor;
            } else {
                lineColor = lineStyle;
            }
            int lineBorderColor = iconProvider.getColor();
            mapLines.add(new MapLine(points, lineColor, lineBorderColor));
        }

        return mapLines;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JourneyMapData)) return false;
        JourneyMapData that = (JourneyMapData) o;
        if (hideStopovers != that.hideStopovers) return false;
        return Objects.equals(journey, that.journey);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, and a null journey hashes as 0.
        int result = journey != null ? journey.hashCode() : 0;
        result = 31 * result + (hideStopovers ? 1 : 0);
        return result;
    }
}
