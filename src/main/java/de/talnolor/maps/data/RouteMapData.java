/*
 * Base for map data that shows journey routes: subclasses supply the route lines and the journeys
 * to load, and this class turns journey sections into styled MapLine shapes and draws start and
 * stopover marker bitmaps. onPreLoad reads the route background colour and sets up the three
 * paints and outline width, which addLine and the marker methods rely on, so it has to run before
 * them. loadItems asks the subclass for lines and route items, and onPostLoad hands the route
 * items to a ConnectionsLoader via the inherited data loader. Section segments are given missing
 * styles by fillSegments and joined by mergeSegments before addLines turns them into shapes.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.mapcore.R;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.format.ProductIconProvider;
import app.journey2.GisSection;
import app.journey2.JourneyLoader;
import app.journey2.JourneyProperties;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey2.LineDescriptor;
import app.journey2.Section;
import app.journey2.StyleComparator;
import app.map2.ConnectionsLoader;
import app.model.LineStyleInfo;
import app.model.PlaceInfo;
import map.ui.MapDataCallback;

public abstract class RouteMapData extends MapData {

    /**
     * Set by loadItems from the subclass; loadRoutes schedules loading only when this is non-null
     * and non-empty.
     */
    public Vector<JourneyLoader> routeItems;

    public int routeBackgroundColor;

    public Paint strokePaint;
    public Paint fillPaint;
    public Paint bitmapPaint;

    /**
     * Used both as the stroke width and to shrink the stopover circle so the stroke stays inside
     * its bitmap.
     */
    public float outlineWidth;

    public RouteMapData(Context context, MapDataCallback dataCallback) {
        super(context, dataCallback);
    }

    @Override
    public void onPostLoad() {
        loadRoutes();
    }

    @Override
    public void onPreLoad() {
        routeBackgroundColor = context.getColor(R.color.haf_map_route_background);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlineWidth = context.getResources().getDimension(R.dimen.haf_map_marker_stopover_outline);
        strokePaint.setStrokeWidth(outlineWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void loadItems() {
        mapShapes = createLines();
        this.routeItems = createRouteItems();
    }

    public abstract Vector<JourneyLoader> createRouteItems();

    public abstract Vector<MapLine> createLines();

    /**
     * Builds a polyline from the departure point, the intermediate stops of a JourneyWithSections,
     * and the arrival point. The outline colour comes from the product style and the fill from
     * getLineColor.
     */
    public void addLine(JourneySection section, Vector<MapLine> mapLines) {
        ArrayList<GeoPoint> route = new ArrayList<>();
        route.add(section.getDepartureStop().getLocation().getPoint());
        if (section instanceof JourneyWithSections) {
            JourneyProperties withSections = (JourneyWithSections) section;
            // Indices 1 to count minus 2 skip the first and last stops, which the departure and
            // arrival points already cover. With 4 stops, only stops 1 and 2 are added here.
            for (int i = 1; i < withSections.getStopCount() - 1; i++) {
                route.add(withSections.getStopAt(i).getLocation().getPoint());
            }
        }
        route.add(section.getArrivalStop().getLocation().getPoint());
        ProductIconProvider productIconProvider = new ProductIconProvider(context, section);
        int aColor = productIconProvider.getStyle();
        int outlineColor = 0;
        // Outline stays 0 when a subclass turns line colour off. Otherwise the route background is
        // used if the style colour is 0 or the config flag is set, and the style colour in all
        // other cases.
        if (usesLineColor(section)) {
            boolean backgroundFromResource = MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false);
            outlineColor = aColor == 0 || backgroundFromResource ? routeBackgroundColor : aColor;
        }
        int lineColor = getLineColor(section);
        MapLine mapLine = new MapLine(route, outlineColor, lineColor);
        // Only DOTTED changes the shape style; any other line style keeps the MapLine default.
        if (section.getDetailStyle().getLineStyle() == TalnolorDataTypes.LineStyle.DOTTED) {
            mapLine.setStyle(ShapeStyle.DOTTED_STROKED);
        }
        mapLines.add(mapLine);
    }

    /**
     * Hook for subclasses; returning false leaves the outline colour at 0 in addLine.
     */
    public boolean usesLineColor(JourneySection section) {
        return true;
    }

    /**
     * Get the color to use for the fill color of the given section.
     *
     * @param section the section for which we want to know the color to use
     * @return the color to use
     */
    public int getLineColor(JourneySection section) {
        return new ProductIconProvider(context, section).getColor();
    }

    /**
     * Merges the segments first, then adds one shape per merged segment in order, with the z-index
     * taken from its descriptor.
     */
    public final void addLines(List<Section> segments, Vector<MapLine> lines, boolean selected) {
        segments = mergeSegments(segments);
        for (Section segment : segments) {
            LineDescriptor jLineDesc = segment.style;
            // A segment without a style ends the whole method, so no later segments are added
            // either; fillSegments is run first in addRouteLines to give every segment a style.
            if (null == jLineDesc) {
                return;
            }

            // A selected line gets width 0 and an unselected one the descriptor width; the colour
            // is read from the descriptor's getOrder value.
            int width = (selected ? 0 : jLineDesc.getWidth());
            int color = jLineDesc.getOrder();

            if (selected) {
                // The alpha becomes Math.round(127.5f), which is 128, about half opacity, while
                // the red, green and blue channels keep the route colour.
                int sColor = Color.alpha(color);
                // highlight color: 50% opacy route color (only if highlight==true)
                sColor = Math.round((255 * 50) / 100f);
                sColor = Math.min(sColor, 255);
                color = Color.argb(sColor, Color.red(color),
                        Color.green(color), Color.blue(color));
            }

            MapLine line = new MapLine(segment.points, width, color);
            line.setHighlight(selected);
            line.setStyle(jLineDesc.getLineStyle() == TalnolorDataTypes.LineStyle.DOTTED ? ShapeStyle.DOTTED_STROKED : ShapeStyle.SOLID_STROKED);
            line.setZIndex(jLineDesc.getZIndex());
            lines.add(line);
        }
    }

    public void addRouteLines(JourneySection section, Vector<MapLine> lines) {
        // Styles are filled into the section's own segment list, which is then merged and drawn as
        // unselected lines.
        ProductIconProvider iconProvider = new app.format.JourneySection(this.context, section, section.getDetailStyle());
        fillSegments(iconProvider, section.getDetailStyle().getLineStyle(), section.getResult().getSectionList());
        addLines(section.getResult().getSectionList(), lines, false);
    }

    /**
     * Gives every segment without a style one built from the given icon provider.
     */
    public final void fillSegments(ProductIconProvider pip, TalnolorDataTypes.LineStyle lineStyle, List<Section> segments) {
        LineStyleInfo styleInfo;

        for (int i = 0; i < segments.size(); i++) {
            Section segment = segments.get(i);

            // Segments that already have a style keep it.
            if (segment.style != null) continue;

            styleInfo = new LineStyleInfo();

            styleInfo.lineStyle = lineStyle;
            styleInfo.width = pip.getStyle();
            // A colour of -1 from the provider falls back to its style value.
            styleInfo.color = pip.getColor() == -1 ? pip.getStyle() : pip.getColor();
            styleInfo.priority = pip.getIconResourceId();

            PlaceInfo placeInfo = new PlaceInfo(pip.iconSource);
            placeInfo.index = pip.getStyle();
            placeInfo.weight = pip.getColor();
            placeInfo.type = pip.getIconResourceId();
            // The product key becomes the place name only when the provider has a key.
            if (!pip.noKey) {
                placeInfo.name = pip.productKey;
            }
            styleInfo.previousStop = placeInfo;

            segment.style = new LineStyleInfo(styleInfo);
        }
    }

    /**
     * Merges consecutive segments with the same line descriptor where one segment starts at the end point of the previous one.
     *
     * @param segments the segments to merge
     * @return the merged segments
     */
    public final List<Section> mergeSegments(List<Section> segments) {
        int i;
        Section aSegment;
        Vector<GeoPoint> aCurrentPath;
        GeoPoint aLastPoint = null;

        List<GeoPoint> aPoints;
        List<Section> aSegments = new ArrayList<>();
        LineDescriptor aCurrentDesc = null;
        LineDescriptor aDesc;
        for (i = 0, aCurrentPath = null; i < segments.size(); i++) {
            aSegment = segments.get(i);
            aPoints = aSegment.points;
            aDesc = aSegment.style;
            // On the first segment aLastPoint is null, so a new path starts. A segment joins the
            // current path only if its first point equals the previous segment's last point and
            // the styles compare equal. For example, A(p0,p1) and B(p1,p2) with the same style
            // give one path p0,p1,p1,p2, keeping the shared point twice.
            if (aPoints.get(0).equals(aLastPoint) && StyleComparator.areEqual(aDesc, aCurrentDesc)) {
                aCurrentPath.addAll(aPoints);
            } else {
                if (aCurrentPath != null) {
                    aSegments.add(new Section(aCurrentPath, aCurrentDesc));
                }
                aCurrentPath = new Vector<>();
                aCurrentPath.addAll(aPoints);
            }
            aLastPoint = aPoints.get(aPoints.size() - 1);
            // The last segment flushes whatever path is open, so n segments give between 1 and n
            // results; an empty input gives an empty list.
            if (i == segments.size() - 1) {
                aSegments.add(new Section(aCurrentPath, aDesc));
            }
            aCurrentDesc = aDesc;
        }
        return aSegments;
    }

    /**
     * A section needs a loaded result, and then shows either when real graph routing is configured
     * or when it is a GIS section.
     */
    public boolean isVisibleFor(JourneySection section) {
        return section.getResult() != null &&
                (MainConfig.instance.isUseRealgraph() || section instanceof GisSection);
    }

    /**
     * Sets the loading state before scheduling, and does nothing when there is no loader or there
     * are no route items.
     */
    public void loadRoutes() {
        if (dataLoader != null && routeItems != null && routeItems.size() > 0) {
            loadingState = LoadingState.LOADING;
            dataLoader.schedule(R.string.haf_map_notification_loading, new ConnectionsLoader(context, routeItems, this));
        }
    }

    /**
     * Draws the section's product icon inside a ring-shaped frame and returns null if the frame
     * image can't be scaled. The frame is drawn on top of the icon only when both the config flag
     * and isLocationMarkerOnTop are true.
     */
    public Bitmap createLocationMarker(int drawableResId) {
        Bitmap bitmap;

        if (
                MainConfig.instance.getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false) &&
                        isLocationMarkerOnTop()
        ) {
            int markerMainSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_diameter);
            int markerRingSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_outline);
            int markerMainSizeAPreDrawable = AppUtils.obtainResourceIdFromAttribute(context, R.attr.mapProdMarkerA);

            Bitmap markerMainSizeA = GraphicUtils.getScaledBitmapOrNull(context, markerMainSizeAPreDrawable, context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter));
            Bitmap iconBitmap = GraphicUtils.getScaledBitmapOrNull(context, drawableResId, markerMainSize - 2 * markerRingSize);
            if (null != markerMainSizeA) {
                // The frame bitmap may be larger than the marker circle, so the circle is centred
                // in it. With frame width 60, main size 40 and ring 3, the margin is 10 and the
                // oval spans 13 to 47, the 34 pixels the icon was scaled to.
                float margin = (float) (markerMainSizeA.getWidth() - markerMainSize) / 2;
                float marginHeight = (float) (markerMainSizeA.getHeight() - markerMainSize) / 2;
                RectF oval = new RectF(margin + markerRingSize, marginHeight + markerRingSize, markerMainSizeA.getWidth() - markerRingSize - margin, markerMainSizeA.getHeight() - markerRingSize - marginHeight);

                bitmap = Bitmap.createBitmap(markerMainSizeA.getWidth(), markerMainSizeA.getHeight(),
                        markerMainSizeA.getConfig());
                Canvas c = new Canvas(bitmap);
                // The icon is drawn first so the frame painted next covers its edges.
                c.drawBitmap(iconBitmap, null, oval, bitmapPaint);
                c.drawBitmap(markerMainSizeA, 0, 0, null);
                return bitmap;
            } else {
                return null;
            }

        } else {
            int markerSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_diameter);
            int ringSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_outline);

            int drawableResIdBlank = AppUtils.obtainResourceIdFromAttribute(context, R.attr.mapLocationMarkerStartBlanko);

            Bitmap blankBitmap = GraphicUtils.getScaledBitmapOrNull(context, drawableResIdBlank, markerSize);
            Bitmap iconBitmap = GraphicUtils.getScaledBitmapOrNull(context, drawableResId, markerSize - 2 * ringSize);
            if (null != blankBitmap) {
                // Here the blank background is drawn first and the icon is placed over it, inset
                // by the ring size on every side.
                RectF oval = new RectF(ringSize, ringSize, blankBitmap.getWidth() - ringSize, blankBitmap.getHeight() - ringSize);

                bitmap = Bitmap.createBitmap(blankBitmap.getWidth(), blankBitmap.getHeight(),
                        blankBitmap.getConfig());
                Canvas c = new Canvas(bitmap);
                c.drawBitmap(blankBitmap, 0, 0, null);
                c.drawBitmap(iconBitmap, null, oval, bitmapPaint);

                return bitmap;
            } else {
                return null;
            }
        }
    }

    public boolean isLocationMarkerOnTop() {
        return false;
    }

    /**
     * Draws a white filled circle with a stroked ring in the given colour. The radius is half of
     * size minus outline: size 20 and outline 4 give radius 8, so the 4-wide stroke reaches
     * exactly the bitmap edge at 10.
     */
    public Bitmap createStopoverMarker(int startBackgroundColor) {
        int markerSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_stopover_diameter);
        Bitmap bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawCircle(markerSize / 2f, markerSize / 2f, (markerSize - outlineWidth) / 2f, fillPaint);
        // strokePaint is shared, so each call sets its own colour before drawing.
        strokePaint.setColor(startBackgroundColor);
        c.drawCircle(markerSize / 2f, markerSize / 2f, (markerSize - outlineWidth) / 2f, strokePaint);
        return bitmap;
    }
}
