/*
 * Builds the map content for one connection: markers for section starts, interchanges, stopovers
 * and traffic anchors, plus a destination marker; the lines drawn for each section; and the
 * sections that still need route loading. loadItems fills locations and records marker heights in
 * startMarkerHeight and targetMarkerHeight. getMarkerRadius reads those heights, so it returns
 * null until loadItems has set them. Instances of DefaultMapData get no hint or destination
 * markers and report their markers as not on top.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.mapcore.R;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import app.format.LocationIconProvider;
import app.format.ProductIconProvider;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneyLoader;
import app.journey2.JourneyResult;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.Section;
import app.journey4.JsonConnection;
import map.ui.MapDataCallback;

import java.util.Vector;

public class RouteMapData extends de.talnolor.maps.data.RouteMapData {

    /**
     * Heights in pixels, recorded during loadItems. The start height comes from createMarkerBitmap
     * with number 0 and the target height from the destination bitmap. Each stays null if its
     * bitmap is never built.
     */
    public Integer startMarkerHeight;
    public Integer targetMarkerHeight;
    public final Connection route;

    public RouteMapData(Context context, Connection route, MapDataCallback dataLoader) {
        super(context, dataLoader);
        this.route = route;
    }

    @Override
    public void loadItems() {
        super.loadItems();

        JourneySection journeySection;
        Vector<LocationParams> locations = new Vector<LocationParams>();
        Location l;
        Bitmap bm;
        Section rs;
        // The same dimension that createMarkerBitmap uses for non-start markers; here it also
        // scales the traffic anchor icons.
        int diameter = this.context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter);

        for (int i = 0, n = this.route.getSectionCount(); i < n; i++) {
            journeySection = this.route.getSection(i);
            // Set to 1 when the first sub-section gets its own marker, which suppresses the
            // generic interchange marker for this section.
            int newZIndexOffset = 0;

            // Evaluated for each section, but it depends only on the runtime class.
            boolean showLocationHint = !(this instanceof DefaultMapData);
            if (showLocationHint && journeySection.getResult() != null) {
                final Vector<Section> subSections = journeySection.getResult().getSectionList();
                for (int j = 0, x = subSections.size(); j < x; j++) {
                    rs = subSections.get(j);
                    l = rs.getLocation(0);
                    if(l != null && rs.style!=null) {
                        if(rs.style.getLastStop() != null) {
                            final LineInfo lineInfo = rs.style.getLastStop();
                            // Numbering by i + j makes only the first sub-section of the first
                            // section a start marker, and that marker records startMarkerHeight.
                            // Example: i=1, j=0 gives 1 and a scaled change marker of type NORMAL.
                            bm = this.createMarkerBitmap(new ProductIconProvider(context, lineInfo).getMapDrawableId(), i + j);
                            if (bm != null) {
                                locations.add(
                                        new LocationParams(l, bm, i + j == 0 ?
                                                LocationParamsType.START :
                                                LocationParamsType.NORMAL)
                                        .setZIndexOffset(rs.style.getLastStop().getZIndex())
                                        .setIconPriority(4000)
                                );
                                // Only a marker for the first sub-section replaces the interchange
                                // marker; markers for later sub-sections are added alongside it.
                                if (j == 0) {
                                    newZIndexOffset = 1;
                                }
                            }
                        }
                    }
                }
            }
            // Runs when hints are enabled and no first sub-section marker was made, which includes
            // sections without a result.
            if (showLocationHint&& newZIndexOffset == 0)
            {
                // add interchange cross marker
                locations.add(
                        new LocationParams(journeySection.getDepartureStop().getLocation(),
                                this.createMarkerBitmap(new ProductIconProvider(this.context, journeySection).getMapDrawableId(), i),
                                i == 0 ? LocationParamsType.START : LocationParamsType.NORMAL
                ).setIconPriority(4000));
            }

            if (journeySection instanceof JourneyWithSections) {
                final JourneyWithSections section = (JourneyWithSections) journeySection;
                // Starts at 1 and stops before the last index, so the departure and arrival stops
                // get no stopover marker, and a section with two or fewer stops adds none.
                for (int p = 1; p < section.getStopCount() - 1; p++) {
                    // A stop is skipped only when the config option is on and both its departure
                    // and its arrival time are zero or negative.
                    Stop stop = section.getStopAt(p);
                    // skip stops without times if configured
                    if(MainConfig.instance.isHideStopsWithNoTimes() && stop.getDepartureTime() <= 0 && stop.getArrivalTime() <= 0) {
                        continue;
                    }
                    final Location occ = stop.getLocation();
                    locations.add(new LocationParams(occ, this.createStopoverMarker(
                                            getLineColor(journeySection)),
                                    LocationParamsType.STOPOVER
                    ).setIconPriority(4000));
                }
            } else if(journeySection instanceof GisSection) {
                final GisSection section = (GisSection) journeySection;
                if(section.getAnchor() != null) {
                    // Each anchor location gets its own icon, scaled to the change-marker diameter
                    // and typed TRAFFIC.
                    for (final Location occ : section.getAnchor().locations) {
                        LocationIconProvider lip = new LocationIconProvider(context, occ);
                        locations.add(new LocationParams(occ, GraphicUtils.scale(lip.getBitmap(), diameter), LocationParamsType.TRAFFIC).setIconPriority(4000));
                    }
                }
            }
        }

        // The destination marker takes its icon and size from the start-marker style when
        // MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP is set, and from the target style otherwise.
        if (!(this instanceof DefaultMapData)) {
            boolean topL = MainConfig.instance.getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false);
            Bitmap bmp = null;
            int locationAttribute;
            int radius;
            if(topL) {
                locationAttribute = AppUtils.obtainResourceIdFromAttribute(context, R.attr.mapProdMarkerB);
                radius = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter);
            } else {
                locationAttribute = AppUtils.obtainResourceIdFromAttribute(context, R.attr.mapLocationMarkerTarget);
                radius = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_target_diameter);

            }

            // A zero attribute resource leaves bmp null. The destination marker is still added
            // with that bitmap, and targetMarkerHeight stays unset.
            if (locationAttribute != 0) {
                bmp = GraphicUtils.getScaledBitmapOrNull(context, locationAttribute, radius);
            }

            if (bmp != null) {
                targetMarkerHeight = bmp.getHeight();

                // mark arrival marker
                journeySection = route.getSection(route.getSectionCount() - 1);
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                paint.setColor(new ProductIconProvider(context, journeySection).getColor());
                paint.setStyle(Paint.Style.FILL);
                // DST_OVER paints the new circle behind the marker pixels already there, so the
                // colored dot shows only where the marker image is transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                // The dot is centered and its radius is half the target dot diameter; it is filled
                // with the product color of the last section.
                canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F,
                        context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter) / 2.0F,
                        paint);
            }

            locations.add(new LocationParams(
                    route.getSection(route.getSectionCount() - 1).getArrivalStop().getLocation(),
                    bmp,
                    LocationParamsType.DESTINATION
            ).setIconPriority(4000));

        }

        // Overwrites whatever super.loadItems left in locations with the list built here.
        this.locations = locations;

    }

    @Override
    public Vector<JourneyLoader> createRouteItems() {
        final Vector<JourneyLoader> routeItems = new Vector<JourneyLoader>();
        // Besides the loading state, a section also needs realgraph enabled in the config, or must
        // be a GisSection. Example: a GisSection still loading with a null result is left out.
        for (int i = 0; i < this.route.getSectionCount(); i++) {
            final JourneySection section = this.route.getSection(i);
            final JourneyResult result = section.getResult();
            // sections that are not loading or whose loading failed
            if ((!section.isLoading() || result != null && result.isFailed()) &&
                    (MainConfig.instance.isUseRealgraph() || section instanceof GisSection)) {
                routeItems.add(section);
            }
        }
        return routeItems;
    }

    @Override
    public Vector<MapLine> createLines() {
        final Vector<MapLine> routeLines = new Vector<MapLine>();
        for (int i = 0; i < this.route.getSectionCount(); i++) {
            final JourneySection section = this.route.getSection(i);
            // isVisibleFor decides whether addRouteLines or addLine draws this section.
            if (isVisibleFor(section)) {
                this.addRouteLines(section, routeLines);
            } else {
                this.addLine(section, routeLines);
            }
            // GIS sections also draw every sub-section of their anchor's journey result, in
            // addition to the line already added for the section.
            if(section instanceof GisSection) {
                GisSection gis = (GisSection) section;
                if(gis.getAnchor() != null && gis.getAnchor().journeyResult != null) {
                    Vector<Section> sl = gis.getAnchor().journeyResult.getSectionList();
                    for(Section s : sl) {
                        LineDescriptor style = s.style;
                        // The color comes from style.getOrder(), falling back to red when there is
                        // no style or the value is 0. The z index is set only when a style exists.
                        MapLine ml = new MapLine(s.points, style != null && style.getOrder() != 0 ? style.getOrder() : Color.RED, 0);
                        if(style != null) {
                            ml.setZIndex(style.getZIndex());
                        }
                        routeLines.add(ml);
                    }
                }
            }
        }
        return routeLines;
    }

    @Override
    public void loadRoutes() {
        // Route loading is skipped entirely for JsonConnection routes.
        if (!(this.route instanceof JsonConnection)) {
            super.loadRoutes();
        }
    }

    /**
     * Returns null for icon 0. Number 0 means the very first marker: it uses the base's location
     * marker and records that marker's height as startMarkerHeight. Any other number gives the
     * icon scaled to the change-marker diameter.
     */
    public final Bitmap createMarkerBitmap(int icon, int number) {
        if (icon == 0) {
            return null;
        }

        if (number == 0) {
            Bitmap bitmap = this.createLocationMarker(icon);
            startMarkerHeight = bitmap.getHeight();
            return bitmap;
        }

        int size = this.context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter);

        return GraphicUtils.getScaledBitmapOrNull(this.context, icon, size);

    }

    /**
     * Gives half a marker height for the first or the last section. Example: a single-section
     * route with start height 40 and target height 60 takes the larger, 60, and returns 30. A
     * middle section returns null because both heights stay null.
     */
    public Integer getMarkerRadius(JourneySection section) {
        Integer startMarkerHeight = null;
        Integer targetMarkerHeight = null;
        Integer height;
        if (section == route.getSection(0)) {
            startMarkerHeight = this.startMarkerHeight;
        }
        if (section == route.getSection(route.getSectionCount() -1 )) {
            targetMarkerHeight = this.targetMarkerHeight;
            height = targetMarkerHeight;
        } else {
            height = startMarkerHeight;
        }
        if (startMarkerHeight != null && targetMarkerHeight != null) {
            height = Math.max(startMarkerHeight, targetMarkerHeight);
        }
        if (height != null) {
            return height / 2;
        }
        return null;
    }

    @Override
    public boolean isLocationMarkerOnTop() {
        return !(this instanceof DefaultMapData);
    }
}
